/*
 * Fills lists with the fixed entries the screens display, built from bundled images, raw sounds
 * and string resources. Three setters append to a list the caller passes in and return nothing.
 * Calling one twice on the same list adds every entry twice, and a list that is not empty
 * beforehand shifts entries away from the positions their indexes suggest. getClockRing instead
 * builds and returns a new list on each call. Titles read through the Context are resolved when a
 * method runs, in the current locale, while the sleep-aid titles are literal text.
 */
package sjty.com.fengtengaromatherapy.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.bean.NatureBean;
import sjty.com.fengtengaromatherapy.bean.SleepAidBean;

/**
 * 本地资源
 */
public class LocationData {

    /**
     * 自然声音数据源
     * @param context
     * @param natureList
     */
    public static void setNatureData(Context context, List<NatureBean> natureList) {
        // Builds 31 entries one after another in a fixed order. The entry with index n gets icon
        // sleep_icon_(n+1), sound m_(n+1) and volume 7, with play and selected both false; for
        // example, index 10 uses sleep_icon_11 and m_11. Only the title resources break this
        // numbering, so adding a sound means adding a block with the next index and the next
        // numbered resources.
        NatureBean nature =new NatureBean();
        nature.setImage(R.mipmap.sleep_icon_1);
        // getString resolves the title at call time, so the text only follows a locale change once
        // the list is rebuilt.
        nature.setTitle(context.getString(R.string.piano));
        // The index matches the entry's position in natureList only when the list was empty on
        // entry; otherwise a lookup by index and one by position would point at different entries.
        nature.setIndex(0);
        // Every entry starts neither playing nor selected, and nothing in this method changes
        // these flags afterwards, so this is only the starting state.
        nature.setPlay(false);
        nature.setSelected(false);
        // Stores a raw resource id rather than a path, so the audio ships inside the app.
        nature.setVoiceFile(R.raw.m_1);
        // All 31 entries start at the same volume, 7.
        nature.setVolume(7);
        // add appends to the end and the list is never cleared here, so any earlier contents stay
        // in front.
        natureList.add(nature);

        NatureBean nature1 =new NatureBean();
        nature1.setImage(R.mipmap.sleep_icon_2);
        nature1.setTitle(context.getString(R.string.sea_wave));
        nature1.setIndex(1);
        nature1.setPlay(false);
        nature1.setSelected(false);
        nature1.setVoiceFile(R.raw.m_2);
        nature1.setVolume(7);
        natureList.add(nature1);
        NatureBean nature2 =new NatureBean();
        nature2.setImage(R.mipmap.sleep_icon_3);
        nature2.setTitle(context.getString(R.string.rain));
        nature2.setIndex(2);
        nature2.setPlay(false);
        nature2.setSelected(false);
        nature2.setVoiceFile(R.raw.m_3);
        nature2.setVolume(7);
        natureList.add(nature2);
        NatureBean nature3 =new NatureBean();
        nature3.setImage(R.mipmap.sleep_icon_4);
        nature3.setTitle(context.getString(R.string.lark));
        nature3.setIndex(3);
        nature3.setPlay(false);
        nature3.setSelected(false);
        nature3.setVoiceFile(R.raw.m_4);
        nature3.setVolume(7);
        natureList.add(nature3);
        NatureBean nature4 =new NatureBean();
        nature4.setImage(R.mipmap.sleep_icon_5);
        nature4.setTitle(context.getString(R.string.guitar));
        nature4.setPlay(false);
        nature4.setSelected(false);
        nature4.setVoiceFile(R.raw.m_5);
        nature4.setVolume(7);
        // Here the index is assigned after the other fields, unlike most blocks, but its value 4
        // still follows the position count.
        nature4.setIndex(4);
        natureList.add(nature4);
        NatureBean nature5 =new NatureBean();
        nature5.setImage(R.mipmap.sleep_icon_6);
        nature5.setTitle(context.getString(R.string.cicada));
        nature5.setIndex(5);
        nature5.setPlay(false);
        nature5.setSelected(false);
        nature5.setVoiceFile(R.raw.m_6);
        nature5.setVolume(7);
        natureList.add(nature5);
        NatureBean nature6 =new NatureBean();
        nature6.setImage(R.mipmap.sleep_icon_7);
        nature6.setTitle(context.getString(R.string.chicken));
        nature6.setIndex(6);
        nature6.setPlay(false);
        nature6.setSelected(false);
        nature6.setVoiceFile(R.raw.m_7);
        nature6.setVolume(7);
        natureList.add(nature6);
        NatureBean nature7 =new NatureBean();
        nature7.setImage(R.mipmap.sleep_icon_8);
        nature7.setTitle(context.getString(R.string.cuckoo));
        nature7.setIndex(7);
        nature7.setPlay(false);
        nature7.setSelected(false);
        nature7.setVoiceFile(R.raw.m_8);
        nature7.setVolume(7);
        natureList.add(nature7);
        NatureBean nature8 =new NatureBean();
        nature8.setImage(R.mipmap.sleep_icon_9);
        nature8.setTitle(context.getString(R.string.sax));
        nature8.setIndex(8);
        nature8.setPlay(false);
        nature8.setSelected(false);
        nature8.setVoiceFile(R.raw.m_9);
        nature8.setVolume(7);
        natureList.add(nature8);
        NatureBean nature9=new NatureBean();
        nature9.setImage(R.mipmap.sleep_icon_10);
        // cuckoo1 is a separate string resource from the cuckoo title at index 7, and this entry
        // has its own icon and sound.
        nature9.setTitle(context.getString(R.string.cuckoo1));
        nature9.setIndex(9);
        nature9.setPlay(false);
        nature9.setSelected(false);
        nature9.setVoiceFile(R.raw.m_10);
        nature9.setVolume(7);
        natureList.add(nature9);
        NatureBean nature10=new NatureBean();
        nature10.setImage(R.mipmap.sleep_icon_11);
        nature10.setTitle(context.getString(R.string.cycling));
        nature10.setIndex(10);
        nature10.setPlay(false);
        nature10.setSelected(false);
        nature10.setVoiceFile(R.raw.m_11);
        nature10.setVolume(7);
        natureList.add(nature10);
        NatureBean nature11=new NatureBean();
        nature11.setImage(R.mipmap.sleep_icon_12);
        nature11.setTitle(context.getString(R.string.wind));
        nature11.setIndex(11);
        nature11.setPlay(false);
        nature11.setSelected(false);
        nature11.setVoiceFile(R.raw.m_12);
        nature11.setVolume(7);
        natureList.add(nature11);
        NatureBean nature12=new NatureBean();
        nature12.setImage(R.mipmap.sleep_icon_13);
        nature12.setTitle(context.getString(R.string.flute));
        nature12.setIndex(12);
        nature12.setPlay(false);
        nature12.setSelected(false);
        nature12.setVoiceFile(R.raw.m_13);
        nature12.setVolume(7);
        natureList.add(nature12);
        NatureBean nature13=new NatureBean();
        nature13.setImage(R.mipmap.sleep_icon_14);
        nature13.setTitle(context.getString(R.string.walk));
        nature13.setIndex(13);
        nature13.setPlay(false);
        nature13.setSelected(false);
        nature13.setVoiceFile(R.raw.m_14);
        nature13.setVolume(7);
        natureList.add(nature13);
        NatureBean nature14=new NatureBean();
        nature14.setImage(R.mipmap.sleep_icon_15);
        nature14.setTitle(context.getString(R.string.play));
        nature14.setIndex(14);
        nature14.setPlay(false);
        nature14.setSelected(false);
        nature14.setVoiceFile(R.raw.m_15);
        nature14.setVolume(7);
        natureList.add(nature14);
        NatureBean nature15=new NatureBean();
        nature15.setImage(R.mipmap.sleep_icon_16);
        nature15.setTitle(context.getString(R.string.train));
        nature15.setIndex(15);
        nature15.setPlay(false);
        nature15.setSelected(false);
        nature15.setVoiceFile(R.raw.m_16);
        nature15.setVolume(7);
        natureList.add(nature15);
        NatureBean nature16=new NatureBean();
        nature16.setImage(R.mipmap.sleep_icon_17);
        nature16.setTitle(context.getString(R.string.fire));
        nature16.setIndex(16);
        nature16.setPlay(false);
        nature16.setSelected(false);
        nature16.setVoiceFile(R.raw.m_17);
        nature16.setVolume(7);
        natureList.add(nature16);
        NatureBean nature17=new NatureBean();
        nature17.setImage(R.mipmap.sleep_icon_18);
        nature17.setTitle(context.getString(R.string.stir_fry));
        nature17.setPlay(false);
        nature17.setSelected(false);
        nature17.setVoiceFile(R.raw.m_18);
        nature17.setVolume(7);
        // The index is set last again; the entries at 17, 18 and 25 to 30 all use that order.
        nature17.setIndex(17);
        natureList.add(nature17);
        NatureBean nature18=new NatureBean();
        nature18.setImage(R.mipmap.sleep_icon_19);
        nature18.setTitle(context.getString(R.string.flowing_water));
        nature18.setPlay(false);
        nature18.setSelected(false);
        nature18.setVoiceFile(R.raw.m_19);
        nature18.setVolume(7);
        nature18.setIndex(18);
        natureList.add(nature18);
        NatureBean nature19=new NatureBean();
        nature19.setImage(R.mipmap.sleep_icon_20);
        nature19.setTitle(context.getString(R.string.car));
        nature19.setIndex(19);
        nature19.setPlay(false);
        nature19.setSelected(false);
        nature19.setVoiceFile(R.raw.m_20);
        nature19.setVolume(7);
        natureList.add(nature19);
        NatureBean nature20=new NatureBean();
        nature20.setImage(R.mipmap.sleep_icon_21);
        nature20.setTitle(context.getString(R.string.duck));
        nature20.setIndex(20);
        nature20.setPlay(false);
        nature20.setSelected(false);
        nature20.setVoiceFile(R.raw.m_21);
        nature20.setVolume(7);
        natureList.add(nature20);
        NatureBean nature21=new NatureBean();
        nature21.setImage(R.mipmap.sleep_icon_22);
        nature21.setTitle(context.getString(R.string.lightning));
        nature21.setIndex(21);
        nature21.setPlay(false);
        nature21.setSelected(false);
        nature21.setVoiceFile(R.raw.m_22);
        nature21.setVolume(7);
        natureList.add(nature21);
        NatureBean nature22=new NatureBean();
        nature22.setImage(R.mipmap.sleep_icon_23);
        nature22.setTitle(context.getString(R.string.tick));
        nature22.setIndex(22);
        nature22.setPlay(false);
        nature22.setSelected(false);
        nature22.setVoiceFile(R.raw.m_23);
        nature22.setVolume(7);
        natureList.add(nature22);
        NatureBean nature23=new NatureBean();
        nature23.setImage(R.mipmap.sleep_icon_24);
        nature23.setTitle(context.getString(R.string.water_tap));
        nature23.setIndex(23);
        nature23.setPlay(false);
        nature23.setSelected(false);
        nature23.setVoiceFile(R.raw.m_24);
        nature23.setVolume(7);
        natureList.add(nature23);
        NatureBean nature24=new NatureBean();
        nature24.setImage(R.mipmap.sleep_icon_25);
        nature24.setTitle(context.getString(R.string.cricket));
        nature24.setIndex(24);
        nature24.setPlay(false);
        nature24.setSelected(false);
        nature24.setVoiceFile(R.raw.m_25);
        nature24.setVolume(7);
        natureList.add(nature24);
        NatureBean nature25=new NatureBean();
        nature25.setImage(R.mipmap.sleep_icon_26);
        nature25.setTitle(context.getString(R.string.frog));
        nature25.setPlay(false);
        nature25.setSelected(false);
        nature25.setVoiceFile(R.raw.m_26);
        nature25.setVolume(7);
        nature25.setIndex(25);
        natureList.add(nature25);
        NatureBean nature26=new NatureBean();
        nature26.setImage(R.mipmap.sleep_icon_27);
        nature26.setTitle(context.getString(R.string.cattle));
        nature26.setPlay(false);
        nature26.setSelected(false);
        nature26.setVoiceFile(R.raw.m_27);
        nature26.setVolume(7);
        nature26.setIndex(26);
        natureList.add(nature26);
        NatureBean nature27=new NatureBean();
        nature27.setImage(R.mipmap.sleep_icon_28);
        nature27.setTitle(context.getString(R.string.market));
        nature27.setPlay(false);
        nature27.setSelected(false);
        nature27.setVoiceFile(R.raw.m_28);
        nature27.setVolume(7);
        nature27.setIndex(27);
        natureList.add(nature27);
        NatureBean nature28=new NatureBean();
        nature28.setImage(R.mipmap.sleep_icon_29);
        nature28.setTitle(context.getString(R.string.dog));
        nature28.setPlay(false);
        nature28.setSelected(false);
        nature28.setVoiceFile(R.raw.m_29);
        nature28.setVolume(7);
        nature28.setIndex(28);
        natureList.add(nature28);
        NatureBean nature29=new NatureBean();
        nature29.setImage(R.mipmap.sleep_icon_30);
        nature29.setTitle(context.getString(R.string.horse));
        nature29.setPlay(false);
        nature29.setSelected(false);
        nature29.setVoiceFile(R.raw.m_30);
        nature29.setVolume(7);
        nature29.setIndex(29);
        natureList.add(nature29);
        NatureBean nature30=new NatureBean();
        nature30.setImage(R.mipmap.sleep_icon_31);
        nature30.setTitle(context.getString(R.string.sheep));
        nature30.setPlay(false);
        nature30.setSelected(false);
        nature30.setVoiceFile(R.raw.m_31);
        nature30.setVolume(7);
        // The last entry takes index 30, so the list grows by 31 per call and the highest index is
        // the count of added entries minus one.
        nature30.setIndex(30);
        natureList.add(nature30);
    }


    /**
     * 趣味助眠数据源
     * @param mData
     */
    public static void setAidData(List<SleepAidBean> mData) {
        // Appends six entries that set only an image and a title. Unlike the other builders it
        // needs no Context, because the titles are literal text and stay the same in every locale.
        // The images reuse sleep_icon_1 to sleep_icon_6, the same icons as the first six nature
        // sounds, and no index, sound or flags are set here.
        SleepAidBean sleepAid = new SleepAidBean();
        sleepAid.setImage(R.mipmap.sleep_icon_1);
        sleepAid.setTitle("Elyonbeats - New Age of Beats");
        mData.add(sleepAid);

        SleepAidBean sleepAid1 = new SleepAidBean();
        sleepAid1.setImage(R.mipmap.sleep_icon_2);
        sleepAid1.setTitle("Ludwig van Beethoven");
        mData.add(sleepAid1);

        // The entries at positions 1 and 2 carry the same title and differ only in image, so the
        // title alone cannot tell them apart.
        SleepAidBean sleepAid2 = new SleepAidBean();
        sleepAid2.setImage(R.mipmap.sleep_icon_3);
        sleepAid2.setTitle("Ludwig van Beethoven");
        mData.add(sleepAid2);

        SleepAidBean sleepAid3 = new SleepAidBean();
        sleepAid3.setImage(R.mipmap.sleep_icon_4);
        sleepAid3.setTitle("Mike Candys,Evelyn,Tony T - Everybody");
        mData.add(sleepAid3);

        SleepAidBean sleepAid4 = new SleepAidBean();
        sleepAid4.setImage(R.mipmap.sleep_icon_5);
        sleepAid4.setTitle("Phil Coulter-Fields Of Gold");
        mData.add(sleepAid4);

        SleepAidBean sleepAid5 = new SleepAidBean();
        sleepAid5.setImage(R.mipmap.sleep_icon_6);
        sleepAid5.setTitle("Yulia - No Regrets");
        // The sixth entry, so mData grows by exactly six per call and earlier items stay in front.
        mData.add(sleepAid5);
    }

    /**
     * 活力唤醒数据源
     * @param context
     * @param galleryList
     */
    public static void setGalleryData(Context context, List<NatureBean> galleryList) {
        // Appends six wake-up gallery cards built from awaken_1 to awaken_6, each with just an
        // image and a localized title; index, sound, volume and flags keep whatever defaults
        // NatureBean gives them.
        NatureBean natureBean =new NatureBean();
        natureBean.setImage(R.mipmap.awaken_1);
        natureBean.setTitle(context.getString(R.string.wanwusuxing));
        // No index is stored, so callers can only tell these cards apart by list position or
        // title.
        galleryList.add(natureBean);
        NatureBean natureBean1 =new NatureBean();
        natureBean1.setImage(R.mipmap.awaken_2);
        natureBean1.setTitle(context.getString(R.string.haiancengxi));
        galleryList.add(natureBean1);
        NatureBean natureBean2 =new NatureBean();
        natureBean2.setImage(R.mipmap.awaken_3);
        natureBean2.setTitle(context.getString(R.string.dushiliming));
        galleryList.add(natureBean2);
        NatureBean natureBean3 =new NatureBean();
        natureBean3.setImage(R.mipmap.awaken_4);
        natureBean3.setTitle(context.getString(R.string.shanshuitianyuan));
        galleryList.add(natureBean3);
        NatureBean natureBean4 =new NatureBean();
        natureBean4.setImage(R.mipmap.awaken_5);
        natureBean4.setTitle(context.getString(R.string.xiangjianqingchen));
        galleryList.add(natureBean4);
        NatureBean natureBean5 =new NatureBean();
        natureBean5.setImage(R.mipmap.awaken_6);
        natureBean5.setTitle(context.getString(R.string.yunshuichanxin));
        galleryList.add(natureBean5);

    }

    /**
     * 活力唤醒数据源（第二组）
     * @param context
     * @param galleryList
     */
    public static void setSleepGalleryData(Context context, List<NatureBean> galleryList) {
        // Appends a second set of six gallery cards from the awaken_h image series with titles
        // from string resources; like setGalleryData it sets only image and title.
        NatureBean natureBean =new NatureBean();
        natureBean.setImage(R.mipmap.awaken_h_1);
        natureBean.setTitle(context.getString(R.string.ziranzhisheng));
        galleryList.add(natureBean);
        NatureBean natureBean1 =new NatureBean();
        natureBean1.setImage(R.mipmap.awaken_h_2);
        natureBean1.setTitle(context.getString(R.string.yudeqingnan));
        galleryList.add(natureBean1);
        NatureBean natureBean2 =new NatureBean();
        natureBean2.setImage(R.mipmap.awaken_h_3);
        natureBean2.setTitle(context.getString(R.string.yaolanqu));
        galleryList.add(natureBean2);
        NatureBean natureBean3 =new NatureBean();
        natureBean3.setImage(R.mipmap.awaken_h_5);
        natureBean3.setTitle(context.getString(R.string.huxijiezou));
        galleryList.add(natureBean3);
        NatureBean natureBean4 =new NatureBean();
        natureBean4.setImage(R.mipmap.awaken_h_6);
        natureBean4.setTitle(context.getString(R.string.hailangzhige));
        galleryList.add(natureBean4);
        NatureBean natureBean5 =new NatureBean();
        natureBean5.setImage(R.mipmap.awaken_h_7);
        natureBean5.setTitle(context.getString(R.string.conglinmiyu));
        // Last of the six cards, so the list grows by exactly six per call.
        galleryList.add(natureBean5);
    }

    /**
     * 获取闹钟铃声，序号从1开始
     * @param context
     * @return
     */
    public static List<SleepAidBean> getClockRing(Context context) {
        // A new list is created per call, so callers may change the returned list without
        // affecting later calls.
        List<SleepAidBean> ringList = new ArrayList<>();
        // The ring names come from the clock_ring string array, so the number of rings and their
        // order follow that resource and the current locale.
        String[] strings = context.getResources().getStringArray(R.array.clock_ring);
        // Counts from 1 to strings.length inclusive so the stored index is 1-based; with three
        // names the indexes are 1, 2 and 3. An empty array skips the loop and returns an empty
        // list.
        for (int i=1;i<=strings.length;i++) {
            SleepAidBean aidBean = new SleepAidBean();
            // Each ring starts with its play and select flags off.
            aidBean.setIvPlay(false);
            aidBean.setSelect(false);
            // i-1 turns the 1-based counter back into a 0-based array position, so index 1 gets
            // the first name.
            aidBean.setTitle(strings[i-1]);
            aidBean.setIndex(i);
            ringList.add(aidBean);
        }
        // Positions in the returned list are 0-based while the stored index is 1-based, so
        // position p holds index p+1.
        return ringList;
    }
}
