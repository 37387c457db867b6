/*
 * Decodes a whole GIF stream into fully composed, screen-sized bitmaps held in memory. read resets
 * state, then runs readHeader (signature, logical screen, global colour table) and readContents.
 * readContents walks the blocks: a graphic control extension sets delay, disposal and transparency
 * for the next image, and readImage LZW-decodes that image, paints it over a canvas built from
 * earlier frames and appends a GifFrame. An error only sets status, which stops the block loop.
 * Frames appended before the error stay readable through getFrame and getDelay.
 */
package info.sybevex.komoro.navigation.helper;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

public final class GifDecoder {
    public GifDecoder() {
        status = 0;
        loopCount = 1;
        block = new byte[256];
        blockSize = 0;
        disposalMethod = 0;
        lastDisposal = 0;
        hasTransparency = false;
        delayMs = 0;
    }

    private boolean hasError() {
        return status != 0;
    }

    /**
     * Returns InputStream.read's value, so -1 at end of stream. An exception instead sets status 1
     * and yields 0. A -1 is caught later, by readContents' default case or by readImage's
     * negative-size check.
     */
    private int readByte() {
        int readByte = 0;
        try {
            readByte = input.read();
        } catch (Exception e) {
            status = 1;
        }
        return readByte;
    }

    /**
     * Reads ncolors RGB triples with a single read call. If that call returns fewer than 3 *
     * ncolors bytes, status becomes 1 and null is returned.
     */
    private int[] readColorTable(int ncolors) {
        int n1 = 0;
        int nbytes = 3 * ncolors;
        byte[] data = new byte[nbytes];
        try {
            n1 = input.read(data);
        } catch (Exception e0) {
            e0.printStackTrace();
        }
        if (n1 < nbytes) {
            status = 1;
            return null;
        } else {
            // The table always has 256 entries, so any index byte is in range. Entries past
            // ncolors stay 0, and readImage leaves pixels whose colour is 0 untouched.
            int[] tab = new int[256];
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = data[(j++)] & 255;
                int g = data[(j++)] & 255;
                int b = data[(j++)] & 255;
                // Alpha is forced to 0xFF, so every real colour is nonzero. For example, r=0x12,
                // g=0x34, b=0x56 gives 0xFF123456.
                tab[(i++)] = (-16777216 | r << 16 | g << 8 | b);
            }
            return tab;
        }
    }

    /**
     * Reads one sub-block: a length byte, then that many bytes into block, looping because read
     * may return fewer. Returns the count read and sets status 1 if the stream ends early. At end
     * of stream the length is -1, so 0 is returned and the callers' blockSize > 0 loops stop.
     */
    private int readBlock() {
        blockSize = readByte();
        int n = 0;

        if (blockSize > 0) {
            try {
                int count;
                while (n < blockSize) {
                    count = input.read(block, n, blockSize - n);

                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (Exception e0) {
                e0.printStackTrace();
            }
            if (n < blockSize) {
                status = 1;
            }
        }
        return n;
    }

    private void readContents() {
        boolean done = false;
        // Runs until the 0x3B trailer or the first error. Any other byte, including -1 at end of
        // stream, sets status 1.
        while (!done && !hasError()) {
            int code = readByte();
            switch (code) {
                case 0x2C: // image separator
                    readImage();
                    break;
                case 0x21: // extension
                    code = readByte();
                    switch (code) {
                        case 0xf9: // graphics control extension
                            readGraphicControlExt();
                            break;
                        case 0xff: // application extension
                            readBlock();
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) block[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readNetscapeExt();
                            } else
                                skipBlock(); // don't care
                            break;
                        case 0xfe:// comment extension
                            skipBlock();
                            break;
                        case 0x01:// plain text extension
                            skipBlock();
                            break;
                        default: // uninteresting extension
                            skipBlock();
                    }
                    break;
                case 0x3b: // terminator
                    done = true;
                    break;
                default:
                    status = 1;
            }
        }
    }

    /**
     * The packed byte holds disposal in bits 2 to 4 and the transparency flag in bit 0. The delay
     * is stored in hundredths of a second, so 5 becomes 50 ms. The next readImage uses these
     * values and then resets them.
     */
    private void readGraphicControlExt() {
        readByte(); // block size
        int packed = readByte(); // packed fields
        disposalMethod = (packed & 0x1c) >> 2; // disposal method
        if (disposalMethod == 0) {
            disposalMethod = 1; // elect to keep old image if discretionary
        }
        hasTransparency = (packed & 1) != 0;
        delayMs = readShort() * 10; // delay in milliseconds
        transparentIndex = readByte(); // transparent color index
        readByte(); // block terminator
    }

    private void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }
        if (!id.startsWith("GIF")) {
            status = 1;
            return;
        }

        readLSD(); // logical screen descriptor

        // global color table used
        if (hasGlobalTable && !hasError()) {
            globalColorTable = readColorTable(globalTableSize);
            // Guards against a -1 index from end of stream. A table that failed to read is null
            // and leaves backgroundColor unchanged.
            if (globalColorTable != null && backgroundIndex >= 0 && backgroundIndex < globalColorTable.length) {
                backgroundColor = globalColorTable[backgroundIndex];
            }
        }
    }

    /**
     * Reads one image descriptor and its data. It starts the full-screen canvas from earlier
     * frames as lastDisposal dictates, paints this image's opaque pixels at frameLeft/frameTop and
     * appends the result with delayMs. It then records this image's rectangle and disposal for the
     * next call.
     */
    private void readImage() {
        // (sub)image position & size
        frameLeft = readShort();
        frameTop = readShort();
        frameWidth = readShort();
        frameHeight = readShort();

        int packed = readByte();
        hasLocalTable = (packed & 0x80) != 0; // 1 - local color table flag
        interlaced = (packed & 0x40) != 0; // 2 - interlace flag
        // 3 - sort flag
        // 4-5 - reserved
        localTableSize = (int) Math.pow(2, (packed & 0x07) + 1);

        int transparentColor = 0;
        if (hasLocalTable) {
            localColorTable = readColorTable(localTableSize); // read table
            activeColorTable = localColorTable; // make local table active
        } else {
            activeColorTable = globalColorTable; // make global table
            // active
            if (backgroundIndex == transparentIndex) {
                // background is the transparent color
                backgroundColor = 0;
            }
        }

        if (activeColorTable == null) {
            status = 1; // no color table defined
        } else if (hasTransparency && (transparentIndex < 0 || transparentIndex >= activeColorTable.length)) {
            status = 1;
        }

        // readShort returns -1 at end of stream, so a truncated descriptor fails the negative
        // checks. The long products keep width times height from overflowing int before the
        // buffers are sized.
        if (frameLeft < 0 || frameTop < 0 || frameWidth < 0 || frameHeight < 0
                || screenWidth <= 0 || screenHeight <= 0
                || (long) frameWidth * frameHeight > Integer.MAX_VALUE
                || (long) screenWidth * screenHeight > Integer.MAX_VALUE) {
            status = 1;
        }

        if (hasError()) {
            return;
        }

        // The transparent entry is zeroed for this frame, so its pixels fail the c != 0 test below
        // and keep the canvas colour. The entry is restored after composing.
        if (hasTransparency) {
            transparentColor = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0;
        }

        decodeNonInterlacedData();

        // readBlock consumes whole sub-blocks, so the stream sits on a length byte here. skipBlock
        // drains the rest of the image data up to its zero-length terminator.
        skipBlock(); // skip any extension blocks still in input
        if (hasError()) {
            return;
        }

        frameCount++;

        // create new image to receive frame data
        currentImage = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_4444);

        int[] rgb = new int[screenWidth * screenHeight];

        if (lastDisposal > 0) {
            if (lastDisposal == 3) {
                // frameCount was already raised, so this frame is frameCount - 1, and disposal 3
                // restores the frame two back. For example, while reading the fourth frame n is 2,
                // so getFrame(1), the second frame, is the base. With fewer earlier frames the
                // canvas starts blank.
                int n = frameCount - 2;
                if (n > 0) {
                    previousImage = getFrame(n - 1);
                } else {
                    previousImage = null;
                }
            }
            // With no base, rgb stays all 0, a fully transparent canvas. An image read without a
            // graphic control extension leaves disposal 0, so the frame after it also starts
            // blank.
            if (previousImage != null) {
                previousImage.getPixels(rgb, 0, screenWidth, 0, 0, screenWidth, screenHeight);
                if (lastDisposal == 2) {
                    // fill last image rect area with background color
                    int c = 0;
                    if (!hasTransparency) {
                        c = previousBackgroundColor;
                    }
                    for (int i = 0; i < lastFrameHeight; i++) {
                        int line = lastFrameTop + i;
                        if (line >= screenHeight) {
                            break;
                        }
                        // The cleared span is cut at the end of its row so it cannot spill into
                        // the next row. A row below the screen ends the loop.
                        int n1 = line * screenWidth + lastFrameLeft;
                        int n2 = n1 + lastFrameWidth;
                        int lineEnd = (line + 1) * screenWidth;
                        if (n2 > lineEnd) {
                            n2 = lineEnd;
                        }
                        for (int k = n1; k < n2; k++) {
                            rgb[k] = c;
                        }
                    }
                }
            }
        }
        // Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every 4th
        // from 2, then every 2nd from 1. For frameHeight 10, rows are placed in the order 0, 8, 4,
        // 2, 6, 1, 3, 5, 7, 9.
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            if (interlaced) {
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                        default:
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            line += frameTop;
            if (line < screenHeight) {
                int k = line * screenWidth;
                int dx = k + frameLeft; // start of line in dest
                int dlim = dx + frameWidth; // end of dest line
                if ((k + screenWidth) < dlim) {
                    dlim = k + screenWidth; // past dest edge
                }

                int sx = i * frameWidth; // start of new line
                while (dx < dlim) {
                    // map color and insert in destination
                    int index = ((int) indexPixels[(sx++)]) & 0xff;
                    int c = activeColorTable[index];

                    // A zero colour means the transparent index or an index past the table's
                    // colours, so the canvas pixel stays as it is.
                    if (c != 0) {
                        rgb[dx] = c;
                    }
                    dx++;
                }
            }
        }
        currentImage = Bitmap.createBitmap(rgb, screenWidth, screenHeight, Bitmap.Config.ARGB_4444);

        frames.addElement(new GifFrame(currentImage, delayMs));

        if (hasTransparency) {
            activeColorTable[transparentIndex] = transparentColor;
        }
        lastDisposal = disposalMethod;
        lastFrameLeft = frameLeft;
        lastFrameTop = frameTop;
        lastFrameWidth = frameWidth;
        lastFrameHeight = frameHeight;

        previousImage = currentImage;
        previousBackgroundColor = backgroundColor;

        disposalMethod = 0;
        hasTransparency = false;
        delayMs = 0;
        localColorTable = null;
    }

    /**
     * Reads the logical screen size, then the packed flags: bit 7 marks a global table, and the
     * low three bits size it as 2^(n+1).
     */
    private void readLSD() {
        screenWidth = readShort();
        screenHeight = readShort();

        int packed = readByte();
        hasGlobalTable = (packed & 0x80) != 0; // 1 : global color table flag
        // 2-4 : color resolution
        globalTableSize = (int) Math.pow(2, (packed & 0x07) + 1); // 6-8 : size of the global color table

        backgroundIndex = readByte(); // background color index
        pixelAspect = readByte(); // pixel aspect ratio
    }

    /**
     * Reads sub-blocks up to the zero-length terminator. A sub-block whose first byte is 1 carries
     * a little-endian loop count; for example, bytes 1, 5, 0 give 5.
     */
    private void readNetscapeExt() {
        do {
            readBlock();
            if (block[0] == 1) {
                // loop count sub-block
                int b1 = ((int) block[1]) & 0xff;
                int b2 = ((int) block[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while (blockSize > 0 && !hasError());
    }

    /**
     * For example, bytes 0x10 then 0x01 give 0x0110, which is 272. At end of stream both reads
     * give -1 and the result is -1.
     */
    private int readShort() {
        // read 16-bit value, LSB first
        return readByte() | (readByte() << 8);
    }

    private void skipBlock() {
        do {
            readBlock();
        } while (blockSize > 0 && !hasError());
    }

    /**
     * LZW-decodes one image's sub-blocks into frameWidth * frameHeight colour indices in stream
     * order. The interlace reordering is done by readImage. The buffers are kept between frames,
     * and indexPixels only grows.
     */
    private void decodeNonInterlacedData() {
        int values = frameWidth * frameHeight;
        // allocate the decoder buffers when missing or too small
        if (indexPixels == null || indexPixels.length < values) {
            indexPixels = new byte[values];
        }
        if (prefix == null) {
            prefix = new short[4096];
        }
        if (suffix == null) {
            suffix = new byte[4096];
        }
        if (pixelStack == null) {
            pixelStack = new byte[4097];
        }
        // Bits per pixel
        int dataSize = readByte();
        // Allowing at most 11 bits keeps the first code width and the codes within the 12-bit,
        // 4096-entry tables.
        if (dataSize < 0 || dataSize > 11) {
            status = 1;
            return;
        }
        // Initialize GIF data stream decoder.
        int clear = 1 << dataSize;
        int end_of_information = clear + 1;
        int available = clear + 2;
        int old_code = -1;
        int code_size = dataSize + 1;
        int code_mask = (1 << code_size) - 1;
        for (int code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }

        int datum = 0;
        int bits = 0;
        int count = 0;
        int first = 0;
        int top = 0;
        int bi = 0;
        int pi = 0;

        for (int i = 0; i < values; ) {
            if (top == 0) {
                if (bits < code_size) {
                    // Load bytes until there are enough bits for a code.
                    if (count == 0) {
                        // Read a new data block.
                        count = readBlock();
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    // Each byte is added above the bits already held, so codes are read
                    // least-significant bit first.
                    datum += (((int) block[bi]) & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }

                // Get the next code.
                int code = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;

                // Interpret the code
                if ((code > available) || (code == end_of_information)) {
                    break;
                }
                if (code == clear) {
                    // Reset decoder.
                    code_size = dataSize + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = -1;
                    continue;
                }
                if (old_code == -1) {
                    pixelStack[top] = suffix[code];
                    top++;
                    old_code = code;
                    first = code;
                    continue;
                }
                int in_code = code;
                // A code not yet in the table stands for the previous string plus that string's
                // first colour. So that colour is pushed first and the previous code is expanded.
                if (code == available) {
                    pixelStack[top] = (byte) first;
                    top++;
                    code = old_code;
                }
                while (code > clear) {
                    pixelStack[top] = suffix[code];
                    top++;
                    code = prefix[code];
                }
                first = ((int) suffix[code]) & 0xff;
                // Add a new string to the string table,
                if (available >= 4096) {
                    break;
                }
                pixelStack[top] = (byte) first;
                top++;
                prefix[available] = (short) old_code;
                suffix[available] = (byte) first;
                available++;
                // When the next free code needs one more bit, the width grows. For example, at
                // available 512 with mask 511, the mask becomes 1023 and codes become 10 bits.
                if (((available & code_mask) == 0) && (available < 4096)
                        ) {
                    code_size++;
                    code_mask += available;
                }
                old_code = in_code;
            }
            // Pop a pixel off the pixel stack.
            top--;
            indexPixels[pi++] = pixelStack[top];
            i++;
        }
        for (int i = pi; i < values; i++) {
            indexPixels[i] = 0; // clear missing pixels
        }
    }


    /**
     * 0 while decoding succeeds, 1 after a format or read error, 2 when read was given a null
     * stream.
     */
    protected int status;

    protected int frameCount;

    protected Vector frames;

    // global color table
    protected int[] globalColorTable;

    protected boolean hasGlobalTable;

    // local color table
    protected int[] localColorTable;

    // active color table
    protected int[] activeColorTable;


    protected int globalTableSize;

    protected boolean hasLocalTable;

    protected int localTableSize;


    protected int backgroundColor;

    protected int previousBackgroundColor;

    protected int backgroundIndex;

    protected int pixelAspect; // pixel aspect ratio
    protected boolean interlaced;

    protected Bitmap currentImage;

    protected InputStream input;

    protected int frameLeft;

    protected int frameTop;

    protected int frameWidth;

    protected int frameHeight;

    protected Bitmap previousImage;
    protected int screenWidth; // full image width
    protected int screenHeight; // full image height
    protected byte[] indexPixels;
    protected byte[] pixelStack;
    protected short[] prefix;
    protected byte[] suffix;
    protected int transparentIndex;


    protected int lastFrameLeft;
    protected int lastFrameTop;
    protected int lastFrameWidth;


    protected int lastFrameHeight;
    protected int lastDisposal;


    protected int loopCount = 1; // loop count from the NETSCAPE2.0 extension
    protected byte[] block = new byte[256]; // current data block
    protected int blockSize = 0; // block size
    protected int disposalMethod = 0;
    protected boolean hasTransparency = false; // use transparent color
    protected int delayMs = 0; // delay in milliseconds

    public final int getDelay(int n) {
        delayMs = -1;
        if ((n >= 0) && (n < frameCount)) {
            delayMs = ((GifFrame) frames.elementAt(n)).delay;
        }
        return delayMs;
    }

    public final int getFrameCount() {
        return frameCount;
    }

    /**
     * n wraps modulo frameCount, so with 3 frames n = 4 gives frame 1. n must not be negative,
     * because % keeps the sign. Returns null when no frame was decoded.
     */
    public final Bitmap getFrame(int n) {
        Bitmap bi = null;
        if ((frameCount <= 0)) {
            bi = null;
        } else {
            n = n % frameCount;
            bi = ((GifFrame) frames.elementAt(n)).image;
        }
        return bi;
    }


    /**
     * Decodes the whole stream and returns status. Frames decoded before an error stay available.
     * The stream is closed afterwards; with a null stream the close call throws and the exception
     * is absorbed.
     */
    public final int read(InputStream stream) {
        this.status = 0;
        this.frameCount = 0;
        frames = new Vector();
        globalColorTable = null;
        localColorTable = null;
        // A previous stream's last frame and disposal must not be composed into this one.
        lastDisposal = 0;
        previousImage = null;

        if (stream != null) {
            input = stream;
            readHeader();
            if (!hasError()) {
                readContents();
                if (frameCount < 0) {
                    this.status = 1;
                }
            }
        } else {
            this.status = 2;
        }
        try {
            stream.close();
        } catch (Exception e) {
        }
        return this.status;
    }


}
