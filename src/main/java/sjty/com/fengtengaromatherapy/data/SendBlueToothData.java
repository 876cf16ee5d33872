/*
 * Builds a hex command for Bluetooth from a fixed AA header, the constructor's tag, the content,
 * an FF end marker and a CRC8 over those bytes. setContentStr must run before getSendCmd, since
 * the constructor sets only the tag.
 */
package sjty.com.fengtengaromatherapy.data;

import com.vellenia.blelibrary.utils.StringHexUtils;

public class SendBlueToothData {

    private String topString = "AA";
    private String endString = "FF";

    private String tagString;
    private String contentStr;

    public SendBlueToothData(String tag) {
        this.tagString = tag;
    }

    /**
     * 指令格式: AA + 标识 + 内容 + FF + CRC8校验
     */
    public String getSendCmd() {

        StringBuffer buffer = new StringBuffer(topString);
        buffer.append(tagString);
        buffer.append(contentStr);
        buffer.append(endString);

        String dataCmd = buffer.toString();
        // The checksum covers the header, tag, content and end marker, converted from hex text to
        // bytes.
        byte[] frameBytes = StringHexUtils.hexStr2Bytes(dataCmd);
        String verify = CRC8(frameBytes);

        buffer.append(verify);

        return buffer.toString();
    }


    /**
     * 内容不足16位时在末尾补0
     */
    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
        // len is read once so the loop count stays fixed while contentStr grows; "0102" becomes
        // "0102000000000000", and content of 16 or more characters is kept as is.
        int len = this.contentStr.length();
        if (this.contentStr.length() < 16) {
            for (int i = 0; i < 16 - len; i++)
                this.contentStr += "0";
        }
    }

    /**
     * CRC8 校验（反向多项式 0x8C，初值 0），返回两位十六进制字符串
     */
    private String CRC8(byte[] bytes) {
        int ret = 0x00;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a negative byte such as -1 into 255 before it is mixed in.
            int extract = bytes[i] & 0xff;
            ret ^= extract;
            for (int j = 0; j < 8; j++) {
                if ((ret & 0x01) != 0) {
                    ret = (ret >> 1) ^ 0x8c;
                } else {
                    ret >>= 1;
                }
            }
        }
        String sixt = StringHexUtils.ten2Sixteen(ret);
        // A one-character hex result gets a leading zero so the checksum always takes two
        // characters.
        return "" + (sixt.length() < 2 ? "0" + sixt : sixt);
    }
}
