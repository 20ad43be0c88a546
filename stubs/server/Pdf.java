package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes small text-only PDFs (A4, one column) for the backend stand-in: prescription sheets and
 * agreement documents. Text uses the standard CJK font STSong-Light with UniGB-UCS2-H, which PDF
 * readers supply themselves, so Chinese and ASCII text need no embedded font.
 */
final class Pdf {
    private static final int LINES_PER_PAGE = 46, WRAP = 38;

    private Pdf() {
    }

    static byte[] write(List<String> text) {
        List<String> lines = new ArrayList<>();
        for (String t : text) {
            if (t.isEmpty()) lines.add(t);
            for (int i = 0; i < t.length(); i += WRAP) lines.add(t.substring(i, Math.min(t.length(), i + WRAP)));
        }
        int pages = Math.max(1, (lines.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
        List<String> objs = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) kids.append(6 + 2 * p).append(" 0 R ");
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objs.add("<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [4 0 R] >>");
        objs.add("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >>"
                + " /FontDescriptor 5 0 R /DW 1000 /W [1 95 500] >>");
        objs.add("<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0"
                + " /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>");
        for (int p = 0; p < pages; p++) {
            StringBuilder c = new StringBuilder("BT /F1 12 Tf 16 TL 50 790 Td\n");
            for (String l : lines.subList(p * LINES_PER_PAGE, Math.min(lines.size(), (p + 1) * LINES_PER_PAGE))) {
                c.append('<');
                for (char ch : l.toCharArray()) if (!Character.isSurrogate(ch)) c.append(String.format("%04X", (int) ch));
                c.append("> Tj T*\n");
            }
            c.append("ET");
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (7 + 2 * p) + " 0 R >>");
            objs.add("<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
        add(out, "%PDF-1.4\n");
        for (int i = 0; i < objs.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            add(out, (i + 1) + " 0 obj\n" + objs.get(i) + "\nendobj\n");
        }
        int start = out.size();
        add(out, xref + "trailer\n<< /Size " + (objs.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    /** Paragraph text of an HTML page: block ends become line breaks, tags are dropped. */
    static List<String> textOf(String html) {
        String t = html.replaceAll("(?is)<(script|style|head)\\b.*?</\\1>", "")
                .replaceAll("(?i)<br\\s*/?>|</(p|h\\d|li|div|title)>", "\n").replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        List<String> out = new ArrayList<>();
        for (String l : t.split("\n")) if (!l.trim().isEmpty()) out.add(l.trim());
        return out;
    }

    private static void add(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }
}
