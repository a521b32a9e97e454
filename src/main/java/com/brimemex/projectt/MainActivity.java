package com.brimemex.projectt;

/** The launcher activity: the Unity host as UnityPlayerActivity builds it. */
public class MainActivity extends UnityPlayerActivity {
}
