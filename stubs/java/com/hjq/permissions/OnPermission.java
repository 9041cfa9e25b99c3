// Stand-in for XXPermissions' OnPermission: told which permissions were granted and which denied.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** isAll is true when every asked permission is granted. */
    void hasPermission(List<String> granted, boolean isAll);

    /** quick is true when some denied permission can no longer be asked for (denied for good). */
    void noPermission(List<String> denied, boolean quick);
}
