package sjty.com.fengtengaromatherapy.activity;

/**
 * 海外版助眠界面: the home screen's water_mooth target outside Chinese locales, where the Ximalaya
 * screen has no content. Its tabs are SleepAidActivity's: nature sounds, 助眠曲 and 冥想曲.
 */
public class AbroadSleepActivity extends SleepAidActivity {
}
