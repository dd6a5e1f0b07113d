package in.prirono.hotelservice.service;

import in.prirono.hotelservice.api.ServerConfig;

import java.io.File;
import java.nio.file.Paths;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QrcodeGenerater {

	/**
	 * Writes a QR code PNG of text into this web application's folder under OpenFile.getFilePath();
	 * relqrfilepath, the path below that folder, is also the image's address on this server.
	 */
	public static void generate(String text, ServerConfig serv) {
		serv.relqrfilepath = File.separator + "hotelservice" + File.separator + "qr" + Integer.toHexString(text.hashCode()) + ".png";
		serv.abqrfilepath = OpenFile.getFilePath() + serv.relqrfilepath;
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			MatrixToImageWriter.writeToPath(matrix, "PNG", Paths.get(serv.abqrfilepath));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
