// Stand-in for Google's app invitation service, which no registry here serves. The intent it
// builds reaches no invitation screen; the ids of sent invitations come back in the result intent.
package com.google.android.gms.appinvite;

import android.content.Intent;

public class AppInviteInvitation {

    private static final String ACTION_INVITE = "com.google.android.gms.appinvite.INVITE";
    private static final String EXTRA_INVITATION_IDS = "invitation_ids";

    /** The ids that the invitation screen's result carries; none when it carries none. */
    public static String[] getInvitationIds(int resultCode, Intent data) {
        String[] ids = data == null ? null : data.getStringArrayExtra(EXTRA_INVITATION_IDS);
        return ids == null ? new String[0] : ids;
    }

    public static class IntentBuilder {
        private final String title;

        public IntentBuilder(String title) {
            this.title = title;
        }

        public Intent build() {
            return new Intent(ACTION_INVITE).putExtra(Intent.EXTRA_TITLE, title);
        }
    }
}
