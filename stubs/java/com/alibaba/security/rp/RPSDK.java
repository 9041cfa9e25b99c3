// Stand-in for Alibaba's real-person verification SDK (RPSDK): no verification service here, so start answers AUDIT_NOT unless a test sets another answer.
package com.alibaba.security.rp;

import android.content.Context;

public final class RPSDK {
    public enum AUDIT {
        AUDIT_PASS, AUDIT_FAIL, AUDIT_IN_AUDIT, AUDIT_NOT, AUDIT_EXCEPTION
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit);
    }

    private static Context context;
    private static AUDIT answer = AUDIT.AUDIT_NOT;

    private RPSDK() {
    }

    /** Also resets the answer to AUDIT_NOT. */
    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
        answer = AUDIT.AUDIT_NOT;
    }

    public static Context getContext() {
        return context;
    }

    /** For tests only: the answer that start gives until the next initialize. */
    public static void setAnswerForTest(AUDIT audit) {
        answer = audit;
    }

    public static void start(String token, Context activity, RPCompletedListener listener) {
        listener.onAuditResult(answer);
    }
}
