/*
 * Holds the settings of one music event as a plain mutable object: strings for tag, scene,
 * activity, path and position, ints for light, voice, modes and indexes, and three arrays. Nothing
 * is validated or derived, and each getter returns exactly what its setter stored.
 */
package sjty.com.fengtengaromatherapy.bean;

public class MusicEvent {

    /**
     * position starts as an empty string rather than null, so getPosition is non-null until a null
     * is set, and isChangeIcon starts true; every other field keeps Java's default of null, 0 or
     * false until set.
     */
    private String position = "";
    private boolean isChangeIcon = true;
    private String eventTag;
    private String scene;
    /**
     * No rule ties the lengths of indexList, perList and isLoopList together; the setters store
     * the caller's array itself, so later writes to that array show through the getters.
     */
    private int[] indexList;
    private int[] perList;
    private boolean[] isLoopList;
    private int positions;

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    private int light;

    public int getVoice() {
        return voice;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    private int voice;

    public int getIntelligenceMode() {
        return intelligenceMode;
    }

    public void setIntelligenceMode(int intelligenceMode) {
        this.intelligenceMode = intelligenceMode;
    }

    private int intelligenceMode;

    public int getPositions() {
        return positions;
    }

    public void setPositions(int positions) {
        this.positions = positions;
    }

    public int getManualMode() {
        return manualMode;
    }

    public void setManualMode(int manualMode) {
        this.manualMode = manualMode;
    }

    private int manualMode;

    private String activity;
    private String path;
    private int twoAndThreeIndex;

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The accessor names drop the Index suffix of the field they read and write.
     */
    public int getTwoAndThree() {
        return twoAndThreeIndex;
    }

    public void setTwoAndThree(int twoAndThreeIndex) {
        this.twoAndThreeIndex = twoAndThreeIndex;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isChangeIcon() {
        return isChangeIcon;
    }

    public void setChangeIcon(boolean changeIcon) {
        isChangeIcon = changeIcon;
    }

    public String getEventTag() {
        return eventTag;
    }

    public void setEventTag(String eventTag) {
        this.eventTag = eventTag;
    }

    public int[] getIndexList() {
        return indexList;
    }

    public void setIndexList(int[] indexList) {
        this.indexList = indexList;
    }

    public int[] getPerList() {
        return perList;
    }

    public void setPerList(int[] perList) {
        this.perList = perList;
    }

    public boolean[] getIsLoopList() {
        return isLoopList;
    }

    public void setIsLoopList(boolean[] isLoopList) {
        this.isLoopList = isLoopList;
    }
}
