/* Stand-in for the Facebook Android SDK's CallbackManager (sign-in service), see README. */
package com.facebook;

import android.content.Intent;

// The activity forwards its activity results here. The stand-in opens no Facebook screen, so no result
// is ever Facebook's: the login outcome reaches the callback registered with LoginManager directly.
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() {}

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
