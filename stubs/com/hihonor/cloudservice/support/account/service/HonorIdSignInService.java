// Stand-in for the HONOR account SDK: the HONOR ID sign-in service.
package com.hihonor.cloudservice.support.account.service;

import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.tasks.Task;

public interface HonorIdSignInService {
    Task<SignInAccountInfo> silentSignIn();
}
