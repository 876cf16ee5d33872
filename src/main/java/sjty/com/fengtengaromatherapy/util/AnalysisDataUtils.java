/*
 * Parses JSON server responses into BaseBean objects. analysisFeedbackList reads status, message
 * and a data array of feedback records into FadebackListItemBean items; analysisFristTime reads
 * status, message and data as a single string. Both print any JSONException and return the bean
 * with whatever was set before the error.
 */
package sjty.com.fengtengaromatherapy.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjty.com.fengtengaromatherapy.bean.BaseBean;
import sjty.com.fengtengaromatherapy.bean.FadebackListItemBean;

public class AnalysisDataUtils {

    /**
     * Fields are set in reading order, so a parse error leaves a partly filled bean: a missing
     * data array leaves status and message set but no list, and a bad item also leaves no list
     * because setList runs only after the loop.
     */
    public static BaseBean analysisFeedbackList(String jsdata) {
        BaseBean baseBean = new BaseBean();
        List list = new ArrayList<>();
        try {
            FadebackListItemBean itemBean;
            JSONObject jsonObject = new JSONObject(jsdata);
            baseBean.setStatus(jsonObject.getInt("status"));
            baseBean.setMessage(jsonObject.getString("message"));
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // Each item must carry all six keys, since getString throws for a missing key and that
            // aborts the whole list.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                itemBean = new FadebackListItemBean();
                itemBean.setId(object.getString("id"));
                itemBean.setUserId(object.getString("userId"));
                itemBean.setContext(object.getString("context"));
                itemBean.setProcessing(object.getString("processing"));
                itemBean.setCreateTime(object.getString("createTime"));
                itemBean.setUpdateTime(object.getString("updateTime"));
                list.add(itemBean);
            }
            baseBean.setList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseBean;
    }

    public static BaseBean analysisFristTime(String jsdata) {
        BaseBean baseBean = new BaseBean();
        List list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsdata);
            baseBean.setStatus(jsonObject.getInt("status"));
            baseBean.setMessage(jsonObject.getString("message"));
            // data must be present; if it is missing, status and message are still set on the
            // returned bean.
            baseBean.setData(jsonObject.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseBean;
    }


}
