/*
 * Builds a device command as a hex string: header AA, a tag, content padded to at least sixteen
 * characters, trailer FF, then a two-character CRC-8 over all the preceding bytes. setContentStr
 * must be called before getSendCmd, because contentStr starts out null.
 */
package sjty.com.fengtengaromatherapy;

import com.vellenia.blelibrary.utils.StringHexUtils;

public class SendData {

    private String topString = "AA";

    /**标签*/
    private String tagString;

    /**内容字符串*/
    private String contentStr;

    private String endString = "FF";

    public SendData(String tagString) {
        this.tagString = tagString;
    }

    public String getSendCmd() {
        StringBuffer stringBuffer = new StringBuffer(topString);
        stringBuffer.append(tagString);
        stringBuffer.append(contentStr);
        stringBuffer.append(endString);
        // The CRC covers header, tag, content and trailer once they are converted to bytes, and it
        // is appended last, so it is not part of its own input.
        stringBuffer.append(CRC8(StringHexUtils.hexStr2Bytes(stringBuffer.toString())));
        return stringBuffer.toString();
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
        int len = this.contentStr.length();
        // Shorter content is right-padded with '0', e.g. "01" becomes "0100000000000000"; longer
        // content is kept whole, not cut.
        if (this.contentStr.length() <  16){
            for (int i=0;i<16-len;i++){
                this.contentStr+= "0";
            }
        }
    }

    /**CRC8生成*/
    private String CRC8(byte[] datas) {
        // Reflected CRC-8 with polynomial 0x8C and initial value 0, shifting each byte in
        // least-significant bit first with no final XOR.
        int crc = 0;
        for (int index = 0; index < datas.length; index++) {
            byte data = datas[index];
            int i = data & 0xff;
            crc = crc ^ i;

            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >> 1) ^ 0x8C;
                } else {
                    crc = (crc >> 1);
                }
            }
        }
        String crcHex = StringHexUtils.ten2Sixteen(crc);
        StringBuilder stringBuilder = new StringBuilder();
        // Keeps the CRC two characters wide when ten2Sixteen returns a single character.
        if (crcHex.length() < 2) {
            stringBuilder.append("0");
            stringBuilder.append(crcHex);
        } else {
            stringBuilder.append(crcHex);
        }
        return stringBuilder.toString();
    }

}
