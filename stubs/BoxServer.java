/*
 * Stand-in for the vehicle/roadside box, a device these machines lack. It is not the box and knows
 * nothing of its frames: it listens on 127.0.0.1:PORT, accepts one connection, reads the permission
 * frame the library sends (10-byte header, its data length, checksum and end flag) and prints its
 * length and bytes in hex, then sends each FILE's frame as it is (hex text, whitespace ignored), one
 * write per file with a short pause between, and waits until the library closes the connection.
 *
 * Run: java stubs/BoxServer.java PORT FILE...
 */
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class BoxServer {

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: java stubs/BoxServer.java PORT FILE...");
			System.exit(2);
		}
		int port = Integer.parseInt(args[0]);
		try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
			System.out.println("box stand-in listening on 127.0.0.1:" + port);
			try (Socket library = server.accept()) {
				DataInputStream in = new DataInputStream(library.getInputStream());
				byte[] frame = new byte[10];
				in.readFully(frame);
				int dataLength = ((frame[8] & 0xFF) << 8) | (frame[9] & 0xFF);
				frame = Arrays.copyOf(frame, 10 + dataLength + 5);
				in.readFully(frame, 10, dataLength + 5);
				System.out.println("permission frame, " + frame.length + " bytes: " + hex(frame));

				OutputStream out = library.getOutputStream();
				for (int i = 1; i < args.length; i++) {
					Thread.sleep(500);
					byte[] bytes = unhex(new String(Files.readAllBytes(Paths.get(args[i])), StandardCharsets.US_ASCII));
					out.write(bytes);
					out.flush();
					System.out.println("sent " + args[i] + ", " + bytes.length + " bytes");
				}
				while (in.read() >= 0) {
				}
				System.out.println("the library closed the connection");
			}
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			text.append(String.format("%02X ", b & 0xFF));
		}
		return text.toString().trim();
	}

	private static byte[] unhex(String text) {
		String digits = text.replaceAll("\\s", "");
		byte[] bytes = new byte[digits.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
