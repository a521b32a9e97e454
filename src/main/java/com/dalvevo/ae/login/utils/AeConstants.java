package com.dalvevo.ae.login.utils;

public class AeConstants {

    /**
     * What an image captcha is asked for (sent to the server).
     */
    public static class VerifyCodePurpose {
        public static final String PURPOSE_LOGIN = "login";
        public static final String PURPOSE_REGISTER = "register";
        public static final String PURPOSE_THIRD_LOGIN = "third_login";
    }

    /**
     * Size tables of the ui5 views for FixSizeUtil: {width share of the shorter screen side in
     * portrait, the same in landscape, height to width in portrait, in landscape}.
     */
    public static class ViewSizeUi5 {
        public static final double[] LOGO_INDEX = {0.5, 0.4, 0.4, 0.4};
        public static final double[] QUESTION_PIC = {0.07, 0.06, 1, 1};
        /** Its first size is the height of a login button. */
        public static final double[] BUTTON_EFUN_LOGIN = {0.12, 0.1, 1, 1};
        /** The login page's divider: {share of the screen width in portrait, share of the screen
         * height in landscape, -, length share of that in landscape}. */
        public static final double[] DIVIDE_LINE_HORIZONTAL = {0.85, 1.0, 0, 0.85};
    }
}
