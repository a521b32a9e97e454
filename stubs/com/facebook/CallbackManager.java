// Stand-in for the Facebook SDK: the holder of login callbacks (the stand-in answers at once, so
// no activity result passes through it).
package com.facebook;

public interface CallbackManager {
    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
