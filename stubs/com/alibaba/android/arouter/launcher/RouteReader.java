// Stand-in for ARouter's launcher (replaced here): reads the path of a class's @Route. Route is
// kept only in the class file (RetentionPolicy.CLASS), so reflection cannot see it; this reads the
// class file's annotation attributes instead.
package com.alibaba.android.arouter.launcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

final class RouteReader {
    private static final String ROUTE = "Lcom/alibaba/android/arouter/facade/annotation/Route;";

    private RouteReader() {
    }

    /** The path of className's @Route, or null when it has none or its class file is not found. */
    static String pathOf(ClassLoader loader, String className) {
        try (InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return read(ByteBuffer.wrap(out.toByteArray()));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static int u2(ByteBuffer b) {
        return b.getShort() & 0xffff;
    }

    private static void skip(ByteBuffer b, int n) {
        b.position(b.position() + n);
    }

    private static String read(ByteBuffer b) {
        skip(b, 8); // magic, minor and major version
        int count = u2(b);
        String[] utf8 = new String[count];
        for (int i = 1; i < count; i++) {
            int tag = b.get() & 0xff;
            if (tag == 1) {
                byte[] bytes = new byte[u2(b)];
                b.get(bytes);
                utf8[i] = new String(bytes, StandardCharsets.UTF_8);
            } else if (tag == 5 || tag == 6) { // long and double take two entries
                skip(b, 8);
                i++;
            } else if (tag == 7 || tag == 8 || tag == 16 || tag == 19 || tag == 20) {
                skip(b, 2);
            } else if (tag == 15) {
                skip(b, 3);
            } else {
                skip(b, 4);
            }
        }
        skip(b, 6); // access flags, this class, super class
        skip(b, 2 * u2(b)); // interfaces
        for (int kind = 0; kind < 2; kind++) { // fields, then methods
            for (int n = u2(b); n > 0; n--) {
                skip(b, 6);
                for (int a = u2(b); a > 0; a--) {
                    skip(b, 2);
                    skip(b, b.getInt());
                }
            }
        }
        for (int a = u2(b); a > 0; a--) {
            String name = utf8[u2(b)];
            int length = b.getInt();
            int end = b.position() + length;
            if ("RuntimeInvisibleAnnotations".equals(name) || "RuntimeVisibleAnnotations".equals(name)) {
                for (int n = u2(b); n > 0; n--) {
                    String type = utf8[u2(b)];
                    for (int pairs = u2(b); pairs > 0; pairs--) {
                        String element = utf8[u2(b)];
                        if (ROUTE.equals(type) && "path".equals(element) && b.get(b.position()) == 's') {
                            skip(b, 1);
                            return utf8[u2(b)];
                        }
                        skipValue(b);
                    }
                }
            }
            b.position(end);
        }
        return null;
    }

    private static void skipValue(ByteBuffer b) {
        int tag = b.get();
        if (tag == 'e') {
            skip(b, 4);
        } else if (tag == '@') {
            skip(b, 2);
            for (int pairs = u2(b); pairs > 0; pairs--) {
                skip(b, 2);
                skipValue(b);
            }
        } else if (tag == '[') {
            for (int n = u2(b); n > 0; n--) {
                skipValue(b);
            }
        } else {
            skip(b, 2);
        }
    }
}
