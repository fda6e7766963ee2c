/*
 * Writes an NDEF message to a FeliCa Lite or Lite-S tag, and switches its NDEF flag, by sending
 * raw NfcF commands. The constructor rejects any tag that is not NfcF or whose manufacturer bytes
 * name neither IC. Both public methods connect, build 16-byte blocks and send them through
 * readBlock or writeBlock. Each closes the NfcF connection in a finally block, so every call opens
 * and closes its own session. A bad status or a short response becomes an IOException naming the
 * block.
 */
package com.velvozo;

import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.NfcF;

import java.io.IOException;

/**
 * FeliCa Liteのタグに、NFC Forum Type 3 Tagの形式でNDEFメッセージを書き込む(NfcFのRead/Write Without Encryption)。
 * 書き込めるのはユーザー領域S_PAD1～13の13ブロック(208バイト)。ブロック0は属性情報(Attribute Information Block)。
 */
public class FeliCaLiteTag {

    /** FeliCa Liteではないタグ */
    public static class UnsupportTagException extends Exception {
        public UnsupportTagException(String message) {
            super(message);
        }
    }

    /** NDEFメッセージがユーザー領域に入らない */
    public static class SizeOverflowException extends Exception {
        public SizeOverflowException(String message) {
            super(message);
        }
    }

    static final int BLOCK_SIZE = 16;
    /** NDEFに使えるブロック数(S_PAD1～S_PAD13) */
    static final int MAX_NDEF_BLOCKS = 13;
    /** メモリコンフィグレーションブロック(3バイト目がNDEF対応の設定) */
    static final int BLOCK_MC = 0x88;
    /** ランダムサービス(読み書き可)のサービスコード 0x0009 */
    static final byte[] SERVICE_RW = {0x09, 0x00};

    final Tag tag;
    final NfcF nfcF;

    public FeliCaLiteTag(Tag tag) throws UnsupportTagException {
        this.tag = tag;
        // A null tag leaves nfcF null, so it fails with the same exception as a tag that is not
        // NfcF.
        this.nfcF = tag == null ? null : NfcF.get(tag);
        if (nfcF == null) throw new UnsupportTagException("NfcFではないタグです");
        byte[] pmm = nfcF.getManufacturer();
        // PMmの2バイト目がICの種類。0xF0 FeliCa Lite、0xF1 FeliCa Lite-S
        if (pmm == null || pmm.length < 2 || ((pmm[1] & 0xFF) != 0xF0 && (pmm[1] & 0xFF) != 0xF1)) {
            throw new UnsupportTagException("FeliCa Liteではないタグです");
        }
    }

    /**
     * NDEF対応のフラグ(MCブロックの3バイト目、システムコード12FCでの応答)を設定する。値が同じなら書き込まない
     */
    public void applyNdefFlag(byte[] idm, boolean enable) throws IOException {
        // A null idm falls back to the tag's own ID. Whichever is used must hold at least 8 bytes,
        // since the first 8 are copied into each command.
        byte[] id = idm != null ? idm : tag.getId();
        connect();
        try {
            byte[] mc = readBlock(id, BLOCK_MC);
            byte flag = (byte) (enable ? 0x01 : 0x00);
            // Read, compare, then write: when the flag already has the wanted value, the call
            // costs only one read.
            if (mc[3] != flag) {
                mc[3] = flag;
                writeBlock(id, BLOCK_MC, mc);
            }
        } finally {
            nfcF.close();
        }
    }

    /**
     * NDEFメッセージを書き込む。属性情報を書き込み中にしてからデータを書き、最後に長さと完了を書く
     */
    public void writeNdefMessage(byte[] idm, NdefMessage message) throws IOException, SizeOverflowException {
        byte[] id = idm != null ? idm : tag.getId();
        byte[] data = message.toByteArray();
        // Rounds up to whole blocks: 40 bytes need 3 blocks, 208 need 13, and 209 need 14, which
        // fails the check below before the tag is touched.
        int blocks = (data.length + BLOCK_SIZE - 1) / BLOCK_SIZE;
        if (blocks > MAX_NDEF_BLOCKS) {
            throw new SizeOverflowException("NDEFメッセージが" + data.length + "バイトあり、" + (MAX_NDEF_BLOCKS * BLOCK_SIZE) + "バイトを超えています");
        }
        connect();
        try {
            // The attribute block is marked as writing before any data block and cleared only
            // after the last one. An interrupted write therefore leaves the writing flag set,
            // rather than a finished-looking length over partial data.
            writeBlock(id, 0, attributeBlock(data.length, true));
            for (int i = 0; i < blocks; i++) {
                byte[] block = new byte[BLOCK_SIZE];
                // The last block gets only the remaining bytes and keeps zeros after them; for 40
                // bytes, block 3 takes bytes 32 to 39.
                System.arraycopy(data, i * BLOCK_SIZE, block, 0, Math.min(BLOCK_SIZE, data.length - i * BLOCK_SIZE));
                // Data starts at block 1 because block 0 holds the attribute information.
                writeBlock(id, i + 1, block);
            }
            writeBlock(id, 0, attributeBlock(data.length, false));
        } finally {
            nfcF.close();
        }
    }

    void connect() throws IOException {
        if (!nfcF.isConnected()) nfcF.connect();
    }

    /**
     * Type 3 Tagの属性情報: Ver 1.0、一度に読む4ブロック・書く1ブロック、最大13ブロック、
     * 書き込み中フラグ(0x0F 書き込み中 / 0x00 完了)、読み書き可、NDEFの長さ(3バイト)、チェックサム
     */
    static byte[] attributeBlock(int length, boolean writing) {
        byte[] block = new byte[BLOCK_SIZE];
        block[0] = 0x10;
        block[1] = 0x04;
        block[2] = 0x01;
        block[3] = 0x00;
        block[4] = (byte) MAX_NDEF_BLOCKS;
        block[9] = (byte) (writing ? 0x0F : 0x00);
        block[10] = 0x01;
        block[11] = (byte) (length >> 16);
        block[12] = (byte) (length >> 8);
        block[13] = (byte) length;
        int sum = 0;
        // The checksum is the plain sum of bytes 0 to 13. For length 100 while writing, it is
        // 16+4+1+13+15+1+100 = 150, stored as 0x00 and 0x96.
        for (int i = 0; i < 14; i++) sum += block[i] & 0xFF;
        block[14] = (byte) (sum >> 8);
        block[15] = (byte) sum;
        return block;
    }

    /** Read Without Encryption (0x06) で1ブロック読む */
    byte[] readBlock(byte[] idm, int blockNumber) throws IOException {
        byte[] command = new byte[16];
        // The first byte carries the length of the whole command: 16 for a read and 32 for a
        // write.
        command[0] = (byte) command.length;
        command[1] = 0x06;
        System.arraycopy(idm, 0, command, 2, 8);
        command[10] = 0x01;
        command[11] = SERVICE_RW[0];
        command[12] = SERVICE_RW[1];
        command[13] = 0x01;
        command[14] = (byte) 0x80;
        command[15] = (byte) blockNumber;
        byte[] response = nfcF.transceive(command);
        // 応答: 長さ, 0x07, IDm(8), ステータス1, ステータス2, ブロック数, データ
        if (response == null || response.length < 29 || response[1] != 0x07 || response[10] != 0x00) {
            throw new IOException("ブロック" + blockNumber + "を読めませんでした");
        }
        byte[] block = new byte[BLOCK_SIZE];
        // The block data follows the header at offset 13.
        System.arraycopy(response, 13, block, 0, BLOCK_SIZE);
        return block;
    }

    /** Write Without Encryption (0x08) で1ブロック書く */
    void writeBlock(byte[] idm, int blockNumber, byte[] block) throws IOException {
        byte[] command = new byte[16 + BLOCK_SIZE];
        command[0] = (byte) command.length;
        command[1] = 0x08;
        System.arraycopy(idm, 0, command, 2, 8);
        command[10] = 0x01;
        command[11] = SERVICE_RW[0];
        command[12] = SERVICE_RW[1];
        command[13] = 0x01;
        command[14] = (byte) 0x80;
        command[15] = (byte) blockNumber;
        System.arraycopy(block, 0, command, 16, BLOCK_SIZE);
        byte[] response = nfcF.transceive(command);
        // 応答: 長さ, 0x09, IDm(8), ステータス1, ステータス2
        if (response == null || response.length < 12 || response[1] != 0x09 || response[10] != 0x00) {
            throw new IOException("ブロック" + blockNumber + "に書き込めませんでした");
        }
    }
}
