/*
 * Holds one public static encoded string constant.
 */
package unnamed;

public class EncodedConstants {
    public static String encodedValue = "aHR0cHM6Ly9hcGkuamFtZW5kby5jb20vdjMuMC90cmFWa8Sja3M/Zm9ybWF0PWpzb24mb3JkZXI9cmVsZXZhbmNlJmxpbWl0PTIwJmF1ZGlvZm9ybWF0PW1wMzImaW1hZ2VzaXplPTIwMCZzZWFyY2g9JXMmY2xpZW50X2lkPSVz";
}
