/*
 * Drives a Bluetooth LE device by turning each user action into a hex command frame for the
 * inherited sendCommand, and by decoding battery notifications that arrive through analysisData.
 * Each command method picks a tag byte and encodes its arguments into the content string of a
 * SendData or SendBlueToothData frame. It then passes an AnalyticDataInterface that names the
 * notify characteristic from getNotifyUUID, supplies an empty top string and hands back the reply
 * string unchanged. The three UUID getters name the service, the write characteristic and the
 * notify characteristic. Battery state goes to whichever PowerBack was last registered through
 * setPowerBack.
 */
package sjty.com.fengtengaromatherapy;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.blelibrary.base.interfaces.AnalyticDataInterface;
import com.vellenia.blelibrary.base.interfaces.AnalyticDataInterface.ReturnDataInterface;
import com.vellenia.blelibrary.utils.StringHexUtils;

import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.data.SendBlueToothData;
import sjty.com.fengtengaromatherapy.util.CalendarUtil;

public class BleToothInstructions extends BaseDevice {

    public static final String DEV_NAME = "My Sleep_Ble";

    /**
     * Hands the context and GATT handle to BaseDevice unchanged; this class adds no connection
     * state of its own.
     */
    public BleToothInstructions(Context context, BluetoothGatt bluetoothGatt) {
        super(context, bluetoothGatt);
    }

    /**
     * Receives a battery level already clamped to 0-100 and whether the device reports charging;
     * analysisData is its only caller in this class.
     */
    public interface PowerBack {
        void back(Integer power, boolean isCharging);
    }

    /**
     * Stays null until setPowerBack is called; while it is null, battery frames are still
     * hex-encoded and matched but then dropped.
     */
    private PowerBack powerBack;

    /**
     * Replaces any earlier listener; passing null stops battery callbacks from then on.
     */
    public void setPowerBack(PowerBack powerBack) {
        this.powerBack = powerBack;
    }

    /***
     * 开关灯
     */
    public <T> void setColourLightSwitch(Boolean on, ReturnDataInterface<T> returnDataInterface) {
        // Tag F1 with content 01 for on or 00 for off; SendData pads that to sixteen characters,
        // so on=true yields AAF1 + 0100000000000000 + FF + CRC.
        SendData sendData = new SendData("F1");
        String open = on ? "01" : "00";
        sendData.setContentStr(new StringBuffer(open).toString());
        // The analyser reads from the notify characteristic and returns the raw reply string
        // through an unchecked cast to T, so T should be String or Object, or the caller gets a
        // ClassCastException when it uses the value.
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }

            @Override
            public T analyticData(String str) {
                return (T) str;
            }
        });
    }

    /**
     * 设置灯光的颜色
     */
    public <T> void setRgbColor(int r, int g, int b, ReturnDataInterface<T> returnDataInterface) {
        // Tag F4 carries red, green and blue as three one-byte fields in that order, each passed
        // through ten2SixteenOfOneByte; setContentStr zero-pads whatever is left of the sixteen
        // characters.
        SendData sendData = new SendData("F4");
        sendData.setContentStr(new
                StringBuffer(StringHexUtils.ten2SixteenOfOneByte(r)).
                append(StringHexUtils.ten2SixteenOfOneByte(g)).
                append(StringHexUtils.ten2SixteenOfOneByte(b)).
                toString());
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }

            @Override
            public T analyticData(String str) {
                return (T) str;
            }
        });
    }

    /**
     * 亮度
     */
    public <T> void setBrightness(int bright, ReturnDataInterface<T> returnDataInterface) {
        // Tag F5 sends the brightness as a single one-byte field, padded like the other SendData
        // frames.
        SendData sendData = new SendData("F5");
        sendData.setContentStr(new
                StringBuffer(StringHexUtils.ten2SixteenOfOneByte(bright)).
                toString());
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }

            @Override
            public T analyticData(String str) {
                return (T) str;
            }
        });
    }

    /**
     * 获取灯光状态
     */
    public <T> void getLightState(ReturnDataInterface returnDataInterface) {
        // Tag F0 is a query: the empty content becomes sixteen zero characters after padding, and
        // the state arrives as the raw reply string through returnDataInterface.
        SendData sendData = new SendData("F0");
        sendData.setContentStr(new
                StringBuffer(
        ).toString());
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }

            @Override
            public T analyticData(String str) {
                return (T) str;
            }
        });
    }


    /**
     * 节律模式
     */

    public <T> void setRhythmMode(int mode, ReturnDataInterface returnDataInterface) {
        // Tag E1 sends the rhythm mode number as one one-byte field.
        SendData sendData = new SendData("E1");
        sendData.setContentStr(new
                StringBuffer(StringHexUtils.ten2SixteenOfOneByte(mode)).
                toString());
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }

            @Override
            public T analyticData(String str) {
                return (T) str;
            }
        });
    }

    /**
     * 助眠灯
     */
    public <T> void helpSleepLightMode(int mode, ReturnDataInterface returnDataInterface) {
        // Tag EA sends the mode number as one one-byte field, the same frame shape as
        // setRhythmMode apart from the tag.
        SendData sendData = new SendData("EA");
        sendData.setContentStr(new
                StringBuffer(StringHexUtils.ten2SixteenOfOneByte(mode)).
                toString());
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }

            @Override
            public T analyticData(String str) {
                return (T) str;
            }
        });
    }

    /**
     * 音量设置
     */
    public <T> void adjustVoice(int mode, ReturnDataInterface returnDataInterface) {
        // The requested level is written to the shared App.voiceNum before the frame is built, so
        // that field changes whether or not the device answers.
        App.voiceNum = mode;
        // Tag F2 then sends the same number as a one-byte field.
        SendData sendData = new SendData("F2");
        sendData.setContentStr(new
                StringBuffer(StringHexUtils.ten2SixteenOfOneByte(mode)).
                toString());
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }

            @Override
            public T analyticData(String str) {
                return (T) str;
            }
        });
    }

    /**
     * 喷雾开关
     */
    public <T> void setSpraySwitch(int type, Boolean isOpen, ReturnDataInterface returnDataInterface) {
        // Tag F7 sends the spray type byte followed by the byte for 1 when isOpen is true or 0
        // when false; isOpen is unboxed, so it must not be null.
        SendData sendData = new SendData("F7");
        sendData.setContentStr(new
                StringBuffer(StringHexUtils.ten2SixteenOfOneByte(type)).
                append(StringHexUtils.ten2SixteenOfOneByte(isOpen ? 1 : 0)).
                toString());
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }

            @Override
            public T analyticData(String str) {
                return (T) str;
            }
        });
    }

    /**
     * 设置时间
     */
    public void setTime(ReturnDataInterface returnDataInterface) {
        try {
            // From setTime on, every command builds its frame with SendBlueToothData instead of
            // SendData; this one uses tag E0.
            SendBlueToothData sendData = new SendBlueToothData("E0");
            // Fields go year, month, day, hour, minute, second, all read from CalendarUtil at call
            // time; only the year uses the two-byte conversion.
            int year = CalendarUtil.getYear();
            sendData.setContentStr(new
                    StringBuffer(
            ).
                    append(StringHexUtils.ten2SixteenOfTwoByte(year)).
                    append(StringHexUtils.ten2SixteenOfOneByte(CalendarUtil.getMonth())).
                    append(StringHexUtils.ten2SixteenOfOneByte(CalendarUtil.getDay())).
                    append(StringHexUtils.ten2SixteenOfOneByte(CalendarUtil.getHours())).
                    append(StringHexUtils.ten2SixteenOfOneByte(CalendarUtil.getMinites())).
                    append(StringHexUtils.ten2SixteenOfOneByte(CalendarUtil.getSec())).
                    toString());
            sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<Object>() {
                @Override
                public String notifiUuId() {
                    return getNotifyUUID();
                }

                @Override
                public Object analyticData(String str) {
                    return str;
                }

                @Override
                public String getTopString() {
                    return "";
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending is printed and not rethrown, so the caller
            // gets no failure signal from this method.
            e.printStackTrace();
        }
    }

    /**
     * 设置闹钟
     *
     * @param hour 小时
     * @param min  分钟
     * @param type 二进制字符串
     */
    public void setAlarm(String id, String hour, String min, String type, String on, int len, int up, int down, int wake) {
        // Content order is id, hour, minute, type mask, on, len, up, down, wake. id and on are
        // inserted as given, so they must already be hex text of the intended width. hour and min
        // are parsed as decimal, and type as a binary string, e.g. "0111110" parses to 62 before
        // its one-byte conversion.
        try {
            SendBlueToothData sendData = new SendBlueToothData("FC");
            sendData.setContentStr(id
                    + StringHexUtils.ten2SixteenOfOneByte(Integer.parseInt(hour))
                    + StringHexUtils.ten2SixteenOfOneByte(Integer.parseInt(min))
                    + StringHexUtils.ten2SixteenOfOneByte(Integer.valueOf(type, 2))
                    + on
                    + StringHexUtils.ten2SixteenOfOneByte(len)
                    + StringHexUtils.ten2SixteenOfOneByte(up)
                    + StringHexUtils.ten2SixteenOfOneByte(down)
                    + StringHexUtils.ten2SixteenOfOneByte(wake));
            // Both callbacks are empty, so any reply to the alarm frame is discarded.
            sendCommand(sendData.getSendCmd(), new ReturnDataInterface<Object>() {
                @Override
                public void receiveComplete() {

                }

                @Override
                public void returnValue(Object o) {

                }
            }, new AnalyticDataInterface<Object>() {
                @Override
                public String notifiUuId() {
                    return getNotifyUUID();
                }

                @Override
                public Object analyticData(String str) {
                    return str;
                }

                @Override
                public String getTopString() {
                    return "";
                }
            });
        } catch (NumberFormatException e) {
            // A non-numeric hour, min or type throws while the content is being built, before
            // sendCommand runs, so nothing is sent and the error is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Sends tag FD with six one-byte settings plus trailing zeros; the empty callbacks below
     * discard any reply.
     */
    public void setAid(int zhumianSwitch, int brightness, int volume, int smartMode, int scene, int manualMode) {
        try {
            SendBlueToothData sendData = new SendBlueToothData("FD");
            // manualMode is written before scene, and four '0' characters follow; keep this order when
            // changing the parameters.
            sendData.setContentStr(
                    StringHexUtils.ten2SixteenOfOneByte(zhumianSwitch)
                            + StringHexUtils.ten2SixteenOfOneByte(brightness)
                            + StringHexUtils.ten2SixteenOfOneByte(volume)
                            + StringHexUtils.ten2SixteenOfOneByte(smartMode)
                            + StringHexUtils.ten2SixteenOfOneByte(manualMode)
                            + StringHexUtils.ten2SixteenOfOneByte(scene)
                            + "0000");
            sendCommand(sendData.getSendCmd(), new ReturnDataInterface<Object>() {
                @Override
                public void receiveComplete() {

                }

                @Override
                public void returnValue(Object o) {

                }
            }, new AnalyticDataInterface<Object>() {
                @Override
                public String notifiUuId() {
                    return getNotifyUUID();
                }

                @Override
                public Object analyticData(String str) {
                    return str;
                }

                @Override
                public String getTopString() {
                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有闹钟数据
     **/
    public void getAlarm(ReturnDataInterface returnDataInterface) {
        // Tag FE with empty content asks for the stored alarms; the raw reply string reaches
        // returnDataInterface unchanged.
        try {
            SendBlueToothData sendData = new SendBlueToothData("FE");
            sendData.setContentStr("");
            sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<Object>() {
                @Override
                public String notifiUuId() {
                    return getNotifyUUID();
                }

                @Override
                public Object analyticData(String str) {
                    return str;
                }

                @Override
                public String getTopString() {
                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries with tag E2 and empty content; the raw reply goes to the caller's callback.
     */
    public void getAid(ReturnDataInterface returnDataInterface) {
        try {
            SendBlueToothData sendData = new SendBlueToothData("E2");
            sendData.setContentStr("");
            sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<Object>() {
                @Override
                public String notifiUuId() {
                    return getNotifyUUID();
                }

                @Override
                public Object analyticData(String str) {
                    return str;
                }

                @Override
                public String getTopString() {
                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭闹钟
     */
    public void turnOffAlarm() {
        // Tag FF with a single 00 field and no reply callback; there is no try block here, so a
        // runtime exception reaches the caller.
        SendBlueToothData sendData = new SendBlueToothData("FF");
        sendData.setContentStr(new StringBuilder().append("00").toString());
        sendCommand(sendData.getSendCmd(), null, new AnalyticDataInterface<Object>() {
            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public Object analyticData(String str) {
                return str;
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
    }

    /**
     * 播放音乐
     */
    public void playMusic(int play, int id) {
        try {
            // Writes the id to standard output before the frame is built.
            System.out.println("playMusic---" + id);
            // Tag E4 carries the play and id values as one-byte fields.
            SendBlueToothData sendData = new SendBlueToothData("E4");
            // play comes before id, and twelve '0' characters follow them.
            sendData.setContentStr(
                    StringHexUtils.ten2SixteenOfOneByte(play)
                            + StringHexUtils.ten2SixteenOfOneByte(id)
                            + "000000000000");
            // Both callbacks are empty, so replies to this frame are ignored.
            sendCommand(sendData.getSendCmd(), new ReturnDataInterface<String>() {
                @Override
                public void receiveComplete() {

                }

                @Override
                public void returnValue(String data) {

                }
            }, new AnalyticDataInterface<String>() {
                @Override
                public String notifiUuId() {
                    return getNotifyUUID();
                }

                @Override
                public String analyticData(String str) {
                    return str;
                }

                @Override
                public String getTopString() {
                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放助眠音乐
     */
    public void playZhumianMusic(int play, int id) {
        try {
            System.out.println("playMusic---" + id);
            // Same layout as playMusic, play then id then twelve zero characters, but under tag
            // E8.
            SendBlueToothData sendData = new SendBlueToothData("E8");
            sendData.setContentStr(
                    StringHexUtils.ten2SixteenOfOneByte(play)
                            + StringHexUtils.ten2SixteenOfOneByte(id)
                            + "000000000000");
            sendCommand(sendData.getSendCmd(), new ReturnDataInterface<String>() {
                @Override
                public void receiveComplete() {

                }

                @Override
                public void returnValue(String data) {

                }
            }, new AnalyticDataInterface<String>() {
                @Override
                public String notifiUuId() {
                    return getNotifyUUID();
                }

                @Override
                public String analyticData(String str) {
                    return str;
                }

                @Override
                public String getTopString() {
                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析电量与充电状态，电压换算为 0-100 的电量百分比
     */
    @Override
    public void analysisData(String uuid, byte[] data) {
        // Every notification is hex-encoded first; only frames whose text starts with EEF1 count
        // as battery reports, and all others fall through without effect.
        String rece = StringHexUtils.Bytes2HexString(data);
        if (rece.startsWith("EEF1")) {
            if (powerBack != null) {
                // data[2] is the voltage in tenths of a volt: 3.4 V gives 0 and 4.2 V gives 100,
                // values outside that window are clamped.
                double i = data[2] / 10.0 - 3.4;
                // For example data[2]=46 is 1.2 V above the floor and gives 150, clamped to 100;
                // data[2]=30 gives -50, clamped to 0. data[2] is a signed byte, so raw values of
                // 0x80 or more read as negative and clamp to 0.
                double d = (i * 100) / (4.2 - 3.4) ;
                if(d > 100){
                    d = 100;
                }else if(d< 0){
                    d = 0;
                }
                // The cast truncates toward zero, so 87.9 becomes 87.
                int power = (int) d;

                boolean isCharging = false;
                // Only the value 1 in data[3] counts as charging; any other byte means not
                // charging. Because bytes 2 and 3 are read, an EEF1 frame needs at least four
                // bytes.
                if(data[3] == 1) isCharging = true;
                powerBack.back(power, isCharging);
            }
        }
    }

    /**
     * 休眠开始时发送
     */
    public void startSleep() {
        try {
            // Tag E3 with sixteen explicit zero characters as content; the empty callbacks ignore
            // any reply.
            SendBlueToothData sendData = new SendBlueToothData("E3");
            sendData.setContentStr("0000000000000000");
            sendCommand(sendData.getSendCmd(), new ReturnDataInterface<String>() {
                @Override
                public void receiveComplete() {

                }

                @Override
                public void returnValue(String data) {

                }
            }, new AnalyticDataInterface<String>() {
                @Override
                public String notifiUuId() {
                    return getNotifyUUID();
                }

                @Override
                public String analyticData(String str) {
                    return str;
                }

                @Override
                public String getTopString() {
                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取睡眠数据
     */
    public void syncSleepData(ReturnDataInterface returnDataInterface) {
        try {
            // Tag E7 with empty content; the sleep data comes back as the raw reply string through
            // returnDataInterface.
            SendBlueToothData sendData = new SendBlueToothData("E7");
            sendData.setContentStr("");
            sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<Object>() {
                @Override
                public String notifiUuId() {
                    return getNotifyUUID();
                }

                @Override
                public Object analyticData(String str) {
                    return str;
                }

                @Override
                public String getTopString() {
                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送手机的移动状态
     */
    public void sendPhoneMoveStatus(int status, ReturnDataInterface returnDataInterface) {
        try {
            SendBlueToothData sendData = new SendBlueToothData("E5");
            // Tag E5; the content is "0" followed by the decimal digits of status, so 1 becomes
            // 01. Only 0-9 give exactly two characters, because the value is not converted to hex.
            sendData.setContentStr(0 + "" + status);
            sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<Object>() {
                @Override
                public String notifiUuId() {
                    return getNotifyUUID();
                }

                @Override
                public Object analyticData(String str) {
                    return str;
                }

                @Override
                public String getTopString() {
                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 灯光控制
     */
    public void ledSwitch(int on, ReturnDataInterface returnDataInterface) {
        try {
            SendBlueToothData sendData = new SendBlueToothData("E9");
            // Tag E9 uses the same "0" + digits encoding, so on=1 gives 01 and on=0 gives 00.
            sendData.setContentStr(0 + "" + on);
            sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<Object>() {
                @Override
                public String notifiUuId() {
                    return getNotifyUUID();
                }

                @Override
                public Object analyticData(String str) {
                    return str;
                }

                @Override
                public String getTopString() {
                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void tanshui(int i, ReturnDataInterface returnDataInterface) {
        try {
            SendBlueToothData sendData = new SendBlueToothData("E6");
            // Tag E6, with the same "0" + digits encoding as sendPhoneMoveStatus.
            sendData.setContentStr(0 + "" + i);
            sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<Object>() {
                @Override
                public String notifiUuId() {
                    return getNotifyUUID();
                }

                @Override
                public Object analyticData(String str) {
                    return str;
                }

                @Override
                public String getTopString() {
                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getServiceUUID() {
        // Service UUID, the 16-bit value AE00 written in the Bluetooth base UUID form.
        return "0000AE00-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getWriteUUID() {
        // Write characteristic, AE01 in the same base UUID form.
        return "0000AE01-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getNotifyUUID() {
        // Notify characteristic AE02; every analyser in this class returns this UUID, so all
        // replies are expected on it.
        return "0000AE02-0000-1000-8000-00805f9b34fb";
    }
}
