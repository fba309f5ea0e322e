/*
 * Holds the build version as string constants, parses them into ints when the class is
 * initialized, and formats them as the product name followed by "V" and major.minor.subminor. main
 * prints that string.
 */
package com.welbenex.ecs.exec;

public class Version {

    private static final String BUILD_VERSION_MAJOR = "16";

    private static final String BUILD_VERSION_MINOR = "8";

    private static final String BUILD_VERSION_SUBMINOR = "21";

    private static int VERSION_MAJOR = 0;

    private static int VERSION_MINOR = 0;

    private static int VERSION_SUBMINOR = 0;

    private static final String PRODUCT_NAME = "Elastic COBOL";
    
    static {
        // If a parse fails, that field and any later ones keep 0, because the single catch ends
        // the whole block.
        try {
            VERSION_MAJOR =
                Integer.parseInt(BUILD_VERSION_MAJOR);
            VERSION_MINOR =
                Integer.parseInt(BUILD_VERSION_MINOR);
            VERSION_SUBMINOR =
                Integer.parseInt(BUILD_VERSION_SUBMINOR);
        } catch (Exception ex) {
        }
    }

    public static void main(String args[]) {
        outputVersion();
    }

    public static void outputVersion() {
        System.out.println(getVersion());
    }

    public static String getVersion() {
        // With the constants shown the result ends in "V16.8.21".
        return PRODUCT_NAME + " " + "V" + VERSION_MAJOR + "." + VERSION_MINOR + "." + VERSION_SUBMINOR;
    }

    public static int getMajor() {
        return VERSION_MAJOR;
    }

    public static int getMinor() {
        return VERSION_MINOR;
    }

    public static int getSubMinor() {
        return VERSION_SUBMINOR;
    }

} // class Version
