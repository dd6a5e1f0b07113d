/*
 * Checks how the Controller dispatches: a missing service name, a name given as a header or as a
 * form field, the two QR image jobs, error reports and the connector list from OpenFile. For the
 * QR jobs, the test fetches the PNG the job wrote and reads it back with ZXing.
 */
package in.prirono.hotelservice.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

class ControllerTest extends ServiceTestBase {

	@Test
	void noServiceName() throws Exception {
		// With neither a header nor a form field, the reply is this plain text.
		assertEquals("Service Name is empty", call(Map.of()));
	}

	@Test
	void testipAsHeaderAndAsParameter() throws Exception {
		assertEquals("true", call(Map.of("ServiceName", "testip")));
		// An empty header map, with ServiceName sent as a form field, gives the same answer.
		assertEquals("true", call(Map.of(), Map.of("ServiceName", "testip")));
	}

	/** Loads the image of the <img> that the job writes and decodes its QR code. */
	private static String qrText(String service) throws Exception {
		String img = call(Map.of("ServiceName", service));
		// Takes the text between src=' and ' /> in the returned img tag; the + 5 skips the five
		// characters of src='.
		String src = img.substring(img.indexOf("src='") + 5, img.indexOf("' />"));
		HttpResponse<byte[]> png = HttpClient.newHttpClient().send(
				HttpRequest.newBuilder(URI.create(BASE + "Controller").resolve(src)).build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, png.statusCode());
		BufferedImageLuminanceSource source = new BufferedImageLuminanceSource(ImageIO.read(new ByteArrayInputStream(png.body())));
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	@Test
	void getServerConfigQrHoldsIpAndPort() throws Exception {
		JsonObject conf = new Gson().fromJson(qrText("getServerConfig"), JsonObject.class);
		// The QR text is JSON holding this host's address and the embedded Tomcat's port.
		assertEquals(InetAddress.getLocalHost().getHostAddress(), conf.get("serverip").getAsString());
		assertEquals(String.valueOf(PORT), conf.get("port").getAsString());
	}

	@Test
	void getapkQrHoldsDownloadAddress() throws Exception {
		assertEquals("http://" + InetAddress.getLocalHost().getHostAddress() + ":" + PORT + "/apk/HotelBlutoothPrint.apk", qrText("getapk"));
	}

	@Test
	void senderrorreportLogsAppError() throws Exception {
		Files.deleteIfExists(LOG);
		// info goes as a form field and is logged after an APPERROR: prefix.
		assertEquals("true", call(Map.of("ServiceName", "senderrorreport"), Map.of("info", "boom")));
		assertTrue(Files.readString(LOG).contains("APPERROR:boom"));
	}

	@Test
	void excetionPrintsInfo() throws Exception {
		assertTrue(console(() -> call(Map.of("ServiceName", "excetion", "info", "crash at table 4"))).contains("crash at table 4"));
	}

	@Test
	void openFileListsTomcatConnector() throws Exception {
		String ip = InetAddress.getLocalHost().getHostAddress();
		// The listed end points must include the connector ServiceTestBase started.
		assertTrue(new OpenFile().getEndPoints().contains("http://" + ip + ":" + PORT));
	}
}
