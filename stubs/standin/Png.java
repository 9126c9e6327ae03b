// Stand-in for the game's backend server: the plain images its replies name.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Stand-in server: the images its replies name, each a plain PNG in one colour taken from its name. */
public class Png {

	/** A 240 x 240 PNG of one colour (a mid tone, so any text on it stays readable). */
	public static byte[] solid(String name) throws Exception {
		int size = 240;
		int hash = name.hashCode();
		byte r = (byte) (0x40 + (hash & 0x7f));
		byte g = (byte) (0x40 + ((hash >> 8) & 0x7f));
		byte b = (byte) (0x40 + ((hash >> 16) & 0x7f));
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(pixels);
		byte[] row = new byte[1 + size * 3];
		for (int x = 0; x < size; x++) {
			row[1 + x * 3] = r;
			row[2 + x * 3] = g;
			row[3 + x * 3] = b;
		}
		for (int y = 0; y < size; y++) {
			z.write(row);
		}
		z.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(size);
		h.writeInt(size);
		h.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws Exception {
		out.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}
}
