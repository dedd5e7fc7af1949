/*
 * Holds the shared key name "data" as a mutable static field.
 */
package ybad;

public class DataKeyConstants {

    public static String dataKey = "data";

}
