/*
 * Loads every entry of the input apk into memory and rewrites resources.arsc and each binary XML
 * entry in place through little-endian ByteBuffers over the entry bytes. It then writes all
 * entries to the output in their original order and with their original compression method. table
 * and xml walk the chunk lists, pkg, type and value descend into them, and each id rewrite goes
 * through swap.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Build step after aapt. aapt wants attr as the first type (0x7f01), where R.java has anim; so
 * PublicXml pins attr at 0x7f01 and anim at 0x7f02, and this step swaps the two types in the apk:
 * the type chunks and their names in resources.arsc, and every reference to them there and in
 * the compiled XML files. Usage: java tools/SwapTypes.java in.apk out.apk
 */
public class SwapTypes {
    public static void main(String[] args) throws IOException {
        List<ZipEntry> entries = new ArrayList<>();
        List<byte[]> contents = new ArrayList<>();
        try (ZipFile in = new ZipFile(args[0])) {
            for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                byte[] data;
                try (InputStream stream = in.getInputStream(entry)) {
                    data = stream.readAllBytes();
                }
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (entry.getName().equals("resources.arsc")) {
                    table(b);
                } else if (entry.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 0x0003) {
                    xml(b);
                }
                entries.add(entry);
                contents.add(data);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.size(); i++) {
                ZipEntry entry = new ZipEntry(entries.get(i).getName());
                byte[] data = contents.get(i);
                entry.setMethod(entries.get(i).getMethod());
                // ZipOutputStream needs the size and CRC of a STORED entry before it is written;
                // for a deflated entry they are computed during the write.
                if (entry.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    entry.setSize(data.length);
                    entry.setCrc(crc.getValue());
                }
                out.putNextEntry(entry);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.write(Path.of(args[1]), bytes.toByteArray());
    }

    /** 0x7f01xxxx and 0x7f02xxxx trade places; other ids stay. */
    static int swap(int id) {
        int type = (id >>> 16) & 0xff;
        if ((id >>> 24) == 0x7f && (type == 1 || type == 2)) {
            // E.g. 0x7f010005 has type 1 and becomes 0x7f020005, while 0x7f030005 or 0x01010005
            // comes back as is.
            return (id & 0xff00ffff) | ((3 - type) << 16);
        }
        return id;
    }

    /** A Res_value at pos: references (1), attributes (2) and their dynamic forms (7, 8). */
    static void value(ByteBuffer b, int pos) {
        // The data type byte sits at offset 3 of the 8-byte value and the data word at offset 4.
        int type = b.get(pos + 3);
        if (type == 1 || type == 2 || type == 7 || type == 8) {
            b.putInt(pos + 4, swap(b.getInt(pos + 4)));
        }
    }

    static void table(ByteBuffer b) {
        // Starts after the table header, whose size is at offset 2, and steps through top-level
        // chunks by the size each holds at offset 4.
        int pos = b.getShort(2);
        while (pos < b.limit()) {
            if (b.getShort(pos) == 0x0200) {
                pkg(b, pos);
            }
            pos += b.getInt(pos + 4);
        }
    }

    static void pkg(ByteBuffer b, int start) {
        // Swapping the first two offsets in the type string pool trades the names of type ids 1
        // and 2, because type ids index that pool from 0.
        int typeStrings = start + b.getInt(start + 268);
        int offsets = typeStrings + b.getShort(typeStrings + 2);
        int first = b.getInt(offsets);
        b.putInt(offsets, b.getInt(offsets + 4));
        b.putInt(offsets + 4, first);
        int end = start + b.getInt(start + 4);
        int pos = start + b.getShort(start + 2);
        while (pos < end) {
            short kind = b.getShort(pos);
            // Type spec (0x0202) and type (0x0201) chunks both carry the type id byte at offset 8;
            // only type chunks hold entries to rewrite.
            if (kind == 0x0201 || kind == 0x0202) {
                int id = b.get(pos + 8);
                if (id == 1 || id == 2) {
                    b.put(pos + 8, (byte) (3 - id));
                }
            }
            if (kind == 0x0201) {
                type(b, pos);
            }
            pos += b.getInt(pos + 4);
        }
    }

    static void type(ByteBuffer b, int start) {
        // The offset array follows the chunk header, and -1 in it marks an absent entry.
        int count = b.getInt(start + 12);
        int entries = start + b.getInt(start + 16);
        int offsets = start + b.getShort(start + 2);
        for (int i = 0; i < count; i++) {
            int offset = b.getInt(offsets + 4 * i);
            if (offset == -1) {
                continue;
            }
            int entry = entries + offset;
            int size = b.getShort(entry);
            // Without the complex flag one value follows the entry header; with it, offset 8 holds
            // the parent id and offset 12 the map count, and each 12-byte map item is a key id
            // then a value.
            if ((b.getShort(entry + 2) & 1) == 0) {
                value(b, entry + size);
                continue;
            }
            b.putInt(entry + 8, swap(b.getInt(entry + 8)));
            int maps = b.getInt(entry + 12);
            for (int m = 0, map = entry + size; m < maps; m++, map += 12) {
                b.putInt(map, swap(b.getInt(map)));
                value(b, map + 4);
            }
        }
    }

    static void xml(ByteBuffer b) {
        int pos = b.getShort(2);
        while (pos < b.limit()) {
            short kind = b.getShort(pos);
            int size = b.getInt(pos + 4);
            // The resource map is an array of 4-byte ids from offset 8 to the chunk's end.
            if (kind == 0x0180) {
                for (int id = pos + 8; id < pos + size; id += 4) {
                    b.putInt(id, swap(b.getInt(id)));
                }
            } else if (kind == 0x0102) {
                // For a start element, the attribute start, size and count sit at offsets 8, 10
                // and 12 of the extension, and each attribute's typed value begins 12 bytes into
                // the attribute.
                int ext = pos + b.getShort(pos + 2);
                int attributes = ext + b.getShort(ext + 8);
                int each = b.getShort(ext + 10);
                int count = b.getShort(ext + 12);
                for (int a = 0; a < count; a++) {
                    value(b, attributes + a * each + 12);
                }
            }
            pos += size;
        }
    }
}
