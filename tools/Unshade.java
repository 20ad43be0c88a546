/*
 * Copies a jar entry by entry, handing each class file to rewrite, which walks its constant pool
 * tag by tag, changes only strings naming the relocated package (slash or dot form) and copies the
 * rest of the class unchanged.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.zip.*;

/**
 * Rewrites the kotlin-android-extensions compiler plugin, which Maven Central ships built for
 * kotlin-compiler-embeddable (IntelliJ classes relocated under org.jetbrains.kotlin.com.intellij),
 * so that the plain kotlin-compiler that kotlin-maven-plugin runs can load it. Only CONSTANT_Utf8
 * entries of class files change; every other entry is copied byte for byte.
 * Usage: java tools/Unshade.java in.jar out.jar
 */
public class Unshade {
    static final String FROM = "org/jetbrains/kotlin/com/intellij/";
    static final String TO = "com/intellij/";

    public static void main(String[] args) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            // Each entry is written under a fresh ZipEntry holding only the name, so size and CRC
            // are recomputed for the possibly shorter data.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) data = rewrite(data);
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }

    static byte[] rewrite(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bos = new ByteArrayOutputStream(b.length);
        DataOutputStream out = new DataOutputStream(bos);
        // Magic number, minor and major version pass through unchanged.
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        // The count is one more than the number of pool entries because index 0 is unused, hence
        // the loop starts at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {
                    // readUTF and writeUTF use the two-byte length and modified UTF-8 that
                    // CONSTANT_Utf8 uses, so the length is rewritten to fit the shortened string.
                    String s = in.readUTF();
                    out.writeUTF(s.replace(FROM, TO).replace(FROM.replace('/', '.'), TO.replace('/', '.')));
                    break;
                }
                case 3: case 4: out.writeInt(in.readInt()); break;
                // Long and double constants take two pool slots, so the index skips one.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeShort(in.readUnsignedShort()); out.writeShort(in.readUnsignedShort()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                default: throw new IOException("unknown constant tag " + tag);
            }
        }
        // Everything after the pool refers to constants only by index, so it is copied verbatim.
        in.transferTo(out);
        out.flush();
        return bos.toByteArray();
    }
}
