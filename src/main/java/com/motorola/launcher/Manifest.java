/*
 * Holds the launcher's custom permission names as string constants, nested under a permission
 * class so code can reference them by field.
 */
package com.motorola.launcher;

public final class Manifest
{
    public final static class permission 
    {
        public static final String INSTALL_SHORTCUT="com.motorola.launcher.permission.INSTALL_SHORTCUT";
        public static final String UNINSTALL_SHORTCUT="com.motorola.launcher.permission.UNINSTALL_SHORTCUT";
        public static final String READ_SETTINGS="com.motorola.launcher.permission.READ_SETTINGS"; 
        public static final String WRITE_SETTINGS="com.motorola.launcher.permission.WRITE_SETTINGS"; 
        
    }
}
