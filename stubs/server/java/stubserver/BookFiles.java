package stubserver;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * Files of the stand-in server (stubs/server), made from its data: encrypted PDFs, EPUBs and solid-colour PNGs.
 */
final class BookFiles {

    private BookFiles() {
    }

    /** The PDF user password PdfFlipActivity gives: Base64 of the decimal cId, without the line break. */
    static String pdfPassword(int cId) {
        return Base64.getEncoder().encodeToString(String.valueOf(cId).getBytes(StandardCharsets.UTF_8));
    }

    /** A PDF of the given number of pages, each with the title, page number and text, encrypted for the reader. */
    static byte[] pdf(int cId, String title, String author, String text, int pages) {
        try (PDDocument doc = new PDDocument()) {
            for (int i = 1; i <= pages; i++) {
                PDPage page = new PDPage(PDRectangle.A5);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(PDType1Font.HELVETICA_BOLD, 16);
                    cs.newLineAtOffset(40, 540);
                    cs.showText(ascii(title));
                    cs.setFont(PDType1Font.HELVETICA, 11);
                    cs.newLineAtOffset(0, -24);
                    cs.showText(ascii(author));
                    cs.newLineAtOffset(0, -36);
                    cs.showText("Page " + i + " of " + pages);
                    cs.newLineAtOffset(0, -20);
                    cs.showText(ascii(text));
                    cs.endText();
                }
            }
            doc.getDocumentInformation().setTitle(title);
            doc.getDocumentInformation().setAuthor(author);
            StandardProtectionPolicy policy = new StandardProtectionPolicy("owner-" + cId, pdfPassword(cId),
                    new AccessPermission());
            policy.setEncryptionKeyLength(128);
            policy.setPreferAES(true);
            doc.protect(policy);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** An EPUB (2.0.1, or 3.0 with a nav document) with an OPF, an NCX and the given number (at least 2) of chapters. */
    static byte[] epub(int cId, String title, String author, String text, int chapters, boolean epub3) {
        chapters = Math.max(2, chapters);
        String t = xml(title);
        StringBuilder manifest = new StringBuilder();
        StringBuilder spine = new StringBuilder();
        StringBuilder nav = new StringBuilder();
        StringBuilder navList = new StringBuilder();
        for (int i = 1; i <= chapters; i++) {
            manifest.append("<item id=\"ch").append(i).append("\" href=\"chapter").append(i)
                    .append(".xhtml\" media-type=\"application/xhtml+xml\"/>\n");
            spine.append("<itemref idref=\"ch").append(i).append("\"/>\n");
            nav.append("<navPoint id=\"np").append(i).append("\" playOrder=\"").append(i).append("\"><navLabel><text>Chapter ")
                    .append(i).append("</text></navLabel><content src=\"chapter").append(i).append(".xhtml\"/></navPoint>\n");
            navList.append("<li><a href=\"chapter").append(i).append(".xhtml\">Chapter ").append(i).append("</a></li>");
        }
        if (epub3) {
            manifest.append("<item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>\n");
        }
        String uid = "urn:doa-elib:" + cId;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry first = new ZipEntry("mimetype");
            first.setMethod(ZipEntry.STORED);
            first.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            first.setCrc(crc.getValue());
            zip.putNextEntry(first);
            zip.write(mimetype);
            entry(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?>\n"
                    + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                    + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>\n");
            entry(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"" + (epub3 ? "3.0" : "2.0")
                    + "\" unique-identifier=\"bookid\">\n"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"bookid\">" + uid
                    + "</dc:identifier><dc:title>" + t + "</dc:title><dc:creator>" + xml(author)
                    + "</dc:creator><dc:language>en</dc:language>"
                    + (epub3 ? "<meta property=\"dcterms:modified\">2016-01-01T00:00:00Z</meta>" : "") + "</metadata>\n"
                    + "<manifest>\n<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>\n"
                    + manifest + "</manifest>\n<spine toc=\"ncx\">\n" + spine + "</spine>\n</package>\n");
            entry(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head>"
                    + "<meta name=\"dtb:uid\" content=\"" + uid + "\"/></head><docTitle><text>" + t
                    + "</text></docTitle>\n<navMap>\n" + nav + "</navMap></ncx>\n");
            if (epub3) {
                entry(zip, "OEBPS/nav.xhtml", page(t, "<nav xmlns:epub=\"http://www.idpf.org/2007/ops\" epub:type=\"toc\">"
                        + "<ol>" + navList + "</ol></nav>"));
            }
            for (int i = 1; i <= chapters; i++) {
                entry(zip, "OEBPS/chapter" + i + ".xhtml", page(t + " - Chapter " + i, "<h1>Chapter " + i + "</h1>\n<p>"
                        + xml(text) + "</p>\n<p>This is chapter " + i + " of " + chapters + " of " + t + " by "
                        + xml(author) + ".</p>"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /** A solid-colour PNG for images/KIND/NAME.png; the size follows the kind and the _s/_m/_l suffix. */
    static byte[] png(String route) {
        String[] parts = route.substring(0, route.length() - 4).split("/");
        String kind = parts[1];
        String name = parts[parts.length - 1];
        boolean sized = name.matches(".*_[sml]");
        char size = sized ? name.charAt(name.length() - 1) : 'm';
        int scale = size == 's' ? 1 : size == 'm' ? 2 : 4;
        int w;
        int h;
        switch (kind) {
            case "banner": w = 240; h = 90; break;
            case "news": w = 80; h = 45; break;
            case "category": w = 48; h = 48; break;
            case "preview": w = 120; h = 160; break;
            default: w = 60; h = 80;
        }
        String key = kind + "/" + (sized ? name.substring(0, name.length() - 2) : name);
        int rgb = Color.HSBtoRGB((key.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        BufferedImage image = new BufferedImage(w * scale, h * scale, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String page(String title, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                + title + "</title></head><body>\n" + body + "\n</body></html>\n";
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The standard Type 1 fonts encode only Latin text; anything else becomes '?'. */
    private static String ascii(String s) {
        return s.replaceAll("[^\\x20-\\x7e]", "?");
    }
}
