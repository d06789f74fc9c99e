// Stand-in for the camera with its QR decoder (a device, not available here).
// It yields the text a test gives it through setScannedText, once; with nothing given, nothing is
// scanned (null).
package standin.camera;

public class ScanCameraStandIn {

	private static String scannedText;

	/** Test hook: the text of the next code the camera "sees"; null for none. */
	public static void setScannedText(String text) {
		scannedText = text;
	}

	/** Returns the decoded text of the code in front of the camera and forgets it, or null. */
	public static String takeScannedText() {
		String text = scannedText;
		scannedText = null;
		return text;
	}
}
