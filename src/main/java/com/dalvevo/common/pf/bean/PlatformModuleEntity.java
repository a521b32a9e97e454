package com.dalvevo.common.pf.bean;

import com.dalvevo.common.feature.bean.UserRoleBean;

/**
 * The player's login and role for a platform module's page (the video page).
 */
public class PlatformModuleEntity extends UserRoleBean {
}
