// Stands in for the LeonPoker game server's avatar images (not the real server): a plain
// one-colour PNG per player id, built by hand so that no image library is needed.
package com.nordafen.leonpoker.stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class StandInPng
{
	private static final int SIZE = 64;

	private StandInPng()
	{
	}

	/** A SIZE x SIZE RGB PNG whose colour is made from the id. */
	static byte[] image(int id)
	{
		int rgb = 0x336699 ^ (id * 0x9E3779B1 >>> 8) & 0xFFFFFF;
		try
		{
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			for (int y = 0; y < SIZE; y++)
			{
				z.write(0);
				for (int x = 0; x < SIZE; x++)
				{
					z.write(rgb >> 16 & 0xFF);
					z.write(rgb >> 8 & 0xFF);
					z.write(rgb & 0xFF);
				}
			}
			z.close();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(ihdr);
			h.writeInt(SIZE);
			h.writeInt(SIZE);
			h.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return png.toByteArray();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException
	{
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.writeInt(data.length);
		out.writeBytes(type);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
