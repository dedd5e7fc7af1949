/*
 * Converts between bytes and standard Base64 text with '=' padding. encode packs each three bytes
 * into four 6-bit alphabet indices and adds a space after every 15 groups. decodeTo skips
 * whitespace before each group, so those spaces decode back cleanly, and decode collects its
 * output into a byte array.
 */
package ybad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {
	public static final char[] ALPHABET =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();
	
	/**
	 * Inverts ALPHABET by character range; '=' maps to 0 so padded groups still combine, and any
	 * other character throws.
	 */
	public static int decodeChar(char c) {
		if (c<'A' || c>'Z') {
			if (c<'a' || c>'z') {
				if (c<'0' || c>'9') {
					if (c=='+') {
						return 62;
					} else if (c=='/') {
						return 63;
					} else if (c=='=') {
						return 0;
					} else {
						throw new RuntimeException(
							"unexpected code: " + c
						);
					}
				} else {
					return 26 + 26 + (c - '0');
				}
			} else {
				return 26 + (c - 'a');
			}
		} else {
			return c - 'A';
		}
	}

  public static String encode(byte[] d) {
    int len=d.length;
	  StringBuffer buffer=new StringBuffer(len*3/2);
		int i;
		int withinLine;
		for (withinLine=i=0; i<=len-3; i+=3) {
			// Example: bytes 0x4D 0x61 0x6E give c=0x4D616E, whose 6-bit slices 19, 22, 5 and 46
			// encode as "TWFu".
			int c=((d[i]&0xff)<<16)|((d[i+1]&0xff)<<8)|(d[i+2]&0xff);
			buffer.append(ALPHABET[(c>>18)&0x3f]);
			buffer.append(ALPHABET[(c>>12)&0x3f]);
			buffer.append(ALPHABET[(c>>6)&0x3f]);
			buffer.append(ALPHABET[c&0x3f]);
			// a space after every 15 groups
			if (withinLine++ >= 15-1) {
				withinLine = 0;
				buffer.append(" ");
			}
		}
		// One or two leftover bytes are zero-filled; two bytes give three characters plus "=", and
		// one byte gives two characters plus "==".
		if (i==len-2) {
			int c=((d[i]&0xff)<<16)|((d[i+1]&0xff)<<8);
			buffer.append(ALPHABET[(c>>18)&0x3f]);
			buffer.append(ALPHABET[(c>>12)&0x3f]);
			buffer.append(ALPHABET[(c>>6)&0x3f]);
			buffer.append("=");
		} else if (i==len-1) {
			int c=((d[i]&0xff)<<16);
			buffer.append(ALPHABET[(c>>18)&0x3f]);
			buffer.append(ALPHABET[(c>>12)&0x3f]);
			buffer.append("==");
		}
		return buffer.toString();
	}

  public static void decodeTo(String s, OutputStream
    out) throws IOException {
      int i = 0;
		int n = s.length();
		for (i=0; i<n; ) {
			while (i<n&&s.charAt(i)<=' ') { i++; }
			if (i==n) break;
			// Each group needs four characters with no whitespace inside it; a shorter tail throws
			// StringIndexOutOfBoundsException.
			int tri = (decodeChar(s.charAt(i))<<18)
				|(decodeChar(s.charAt(i+1))<<12)
				|(decodeChar(s.charAt(i+2))<<6)
				|(decodeChar(s.charAt(i+3)));
			out.write((tri>>16)&255);
			// Padding ends decoding: '=' in third place yields one byte, and '=' in fourth place
			// yields two.
			if (s.charAt(i+2)=='=') break;
			out.write((tri>>8)&255);
			if (s.charAt(i+3)=='=') break;
			out.write(tri&255);
			i += 4;
		}
	}

  public static byte[] decode(String s) {
    ByteArrayOutputStream stream =
      new ByteArrayOutputStream()
      ;

		try {
      decodeTo(s, stream);
    } catch (IOException e) {
      throw new
        RuntimeException()
        ;
    }
    byte[] bytes = stream.toByteArray();
    try { stream.close(); } catch (IOException e) {
      System.err.println(
              "Error while decoding BASE64: " +
                                   e.toString());
    }
    return bytes;
  }
}
