/*
 * Builds request parameter objects for the server API. Each static method fills a JSONObject with
 * an actionType naming a service group, an actionCode naming the operation, and that operation's
 * fields. It then serializes the object to a string and puts it into a new BHRequestParams in JSON
 * mode. Many methods read the current user's account, and some also the password, from the
 * GlobalParams singleton, so a user must be held there before they are called. No state is shared
 * between calls: every call returns a fresh object, and a JSONException is printed and swallowed
 * rather than thrown. The payload key is not uniform: some methods use "Json" and others a
 * different key.
 */
package com.rendatia.expertclient.helper;

import android.text.TextUtils;

import com.rendatia.expertclient.model.User;
import com.rendatia.expertclient.model.http.BHRequestParams;
import com.rendatia.expertclient.utils.GlobalParams;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼接Json串功能类
 */
public class RequestParamsHelper {
	/**
	 * 专家已接收咨询列表、专家已拒绝咨询列表、图文问诊列表 接口
	 * @param ListType 1:已接受   3：已拒绝 4：待回复，5:图文问诊
	 * @param keywords 查询关键字
	 * @return
	 */
	public static RequestParams im_getAskToList(String ListType, String keywords) {
		// ListType and keywords are sent as strings without any check; the doc comment lists 1, 3,
		// 4 and 5 as the list kinds. Android's org.json removes a key when put receives null, so a
		// null argument leaves that field out of the payload. Example: ("1", "fever") yields
		// actionType dPExchangeManage, actionCode getAskList, the user's account as userId,
		// ListType "1" and keywords "fever".
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "dPExchangeManage");
			jo.put("actionCode", "getAskList");
			// The user returned by getUser() is dereferenced directly. If GlobalParams holds no
			// user, a NullPointerException escapes, because the catch below handles only
			// JSONException.
			jo.put("userId", GlobalParams.getInstance().getUser().getAccount());
			jo.put("ListType", ListType);
			jo.put("keywords", keywords);
			// The JSON is serialized only after every field is set, because toString takes a
			// snapshot string. A field added to jo after this line would not reach the request.
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			// On a JSONException the error is only printed, and the params object is still
			// returned, possibly without the payload. Callers cannot tell from the return value
			// alone that building failed.
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 专家接口二--获取评价分数接口
	 * @return
	 */
	public static RequestParams im_getAssessScore() {
		// The current user's account is the only data in this request; the caller passes nothing.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("actionType", "dPExchangeManage");
			jsonObject.put("actionCode", "getAssessScore");
			jsonObject.put("userId", GlobalParams.getInstance().getUser()
					.getAccount());
			// Unlike im_getAskToList, this method stores the payload under a key other than
			// "Json". The two styles are mixed across this class, so keep each method's key
			// unchanged when editing it.
			params.put("", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 获取专家简介
	 * @param doctorId 医生id
	 * @return
	 */
	public static RequestParams im_getDoctorInfo(String doctorId) {
		// The doctor is looked up by the id passed in, not by the current user. This method
		// therefore reads nothing from GlobalParams and works without a held user.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("actionType", "dPExchangeManage");
			jsonObject.put("actionCode", "getDoctorInfo");
			jsonObject.put("doctorId", doctorId);
			params.put("", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 更改医生信息
	 * @param introduction 简介
	 * @param imagepath 图片路径
	 * @param isImagetext 是否开通图文问诊服务
	 * @param isPhone 是否开通电话问诊服务
	 * @return
	 */
	public static RequestParams im_updateDoctorInfo(String introduction,String imagepath,
			String isImagetext,String isPhone) {
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("actionType", "dPExchangeManage");
			jsonObject.put("actionCode", "updateDoctorInfo");
			// The doctorId sent is the current user's account, so the request always names the
			// profile of the user GlobalParams holds. isImagetext and isPhone travel as strings,
			// not JSON booleans.
			jsonObject.put("doctorId", GlobalParams.getInstance().getUser()
					.getAccount());
			jsonObject.put("introduction", introduction);
			jsonObject.put("imagepath", imagepath);
			jsonObject.put("isImagetext", isImagetext);
			jsonObject.put("isPhone", isPhone);
			params.put("", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 查询星期一到星期日电话问诊(例: 1,2,3,4,5:周一~周五)
	 * @param ids
	 * @param date
	 * @return
	 */
	public static RequestParams im_findPhoneTime(String ids, String date) {
		// Per the doc comment, ids uses a comma-separated weekday form, such as "1,2,3,4,5" for
		// Monday to Friday. The string is passed through without parsing or validation, together
		// with the caller's date.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("actionType", "dPExchangeManage");
			jsonObject.put("actionCode", "findPhoneTime");
			jsonObject.put("doctorId", GlobalParams.getInstance().getUser()
					.getAccount());
			jsonObject.put("ids", ids);
			jsonObject.put("date", date);
			params.put("", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 添加或修改电话问诊时间段
	 * @param ids
	 * @param startConsultTime
	 * @param endConsultTime
	 * @param consultRealtionDate
	 * @return
	 */
	public static RequestParams im_updatePhoneTime(String ids,
			String startConsultTime,String endConsultTime,String consultRealtionDate) {
		// The start time, end time and relation date are sent exactly as given. Nothing here
		// compares startConsultTime with endConsultTime, so any pair of values reaches the server
		// unchanged.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("actionType", "dPExchangeManage");
			jsonObject.put("actionCode", "updatePhoneTime");
			jsonObject.put("ids", ids);
			jsonObject.put("doctorId", GlobalParams.getInstance().getUser().
					getAccount());
			jsonObject.put("startConsultTime", startConsultTime);
			jsonObject.put("endConsultTime",endConsultTime);
			jsonObject.put("consultRealtionDate", consultRealtionDate);
			params.put("", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 删除电话问诊时间段
	 * @param ids
	 * @return
	 */
	public static RequestParams im_deletePhoneTime(String ids) {
		// Only ids is sent, with no user field, so the request is keyed purely on the time-slot
		// ids supplied.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("actionType", "dPExchangeManage");
			jsonObject.put("actionCode", "deletePhoneTime");
			jsonObject.put("ids", ids);
			params.put("", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 患者发起问诊
	 * @param askStatus
	 * @param symptomsDescribed
	 * @param asktoRelationName
	 * @param keyWords
	 * @return
	 */
	public static RequestParams im_freeAskToList(String askStatus,
			String symptomsDescribed,String asktoRelationName,String keyWords) {
		// The user's account fills userId, while askStatus, symptomsDescribed and
		// asktoRelationName come straight from the caller.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("actionType", "dPExchangeManage");
			jsonObject.put("actionCode", "freeAskToList");
			jsonObject.put("askStatus", askStatus);
			jsonObject.put("userId", GlobalParams.getInstance().getUser()
					.getAccount());
			jsonObject.put("symptomsDescribed", symptomsDescribed);
			jsonObject.put("asktoRelationName", asktoRelationName);
 			// The keyWords parameter is written under the key asktoRelationId, so callers must
 			// pass the related id in this argument, whatever the parameter name suggests.
 			jsonObject.put("asktoRelationId", keyWords);
			params.put("", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 获取有患者相关信息的具体问诊内容
	 * @param consultId 咨询ID
	 * @return
	 */
	public static RequestParams im_getAskToDetial(String consultId) {
		// consultId is the only field. im_getConsulterDetail and im_overConsulter build the same
		// one-field shape and differ only in actionCode.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("actionType", "dPExchangeManage");
			jsonObject.put("actionCode", "getAskToDetial");
			jsonObject.put("consultId", consultId);
			params.put("", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 获取咨询用户详情 
	 * @param consultId 咨询ID
	 * @return
	 */
	public static RequestParams im_getConsulterDetail(String consultId) {
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("actionType", "dPExchangeManage");
			jsonObject.put("actionCode", "getConsulterDetail");
			jsonObject.put("consultId", consultId);
			params.put("", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 结束咨询问诊
	 * @param consultId 咨询ID
	 * @return
	 */
	public static RequestParams im_overConsulter(String consultId) {
		// The payload carries the consultation id alone, with no user field, even though the
		// action ends a consultation.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("actionType", "dPExchangeManage");
			jsonObject.put("actionCode", "overConsulter");
			jsonObject.put("consultId", consultId);
			params.put("", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
/**
 * 获取评价标签列表接口
 * @param assessItemType 1:好评  2：差评
 * @param relationItemId 如果是3星好评，这儿为好评的评价项id；如果3星或2星差评，这儿是空
 * @return
 */
	public static RequestParams im_getAssessList(String assessItemType,String relationItemId) {
		// Per the doc comment, relationItemId is empty for the negative two- and three-star case.
		// Passing null instead would drop the key entirely, because org.json removes a mapping
		// when put receives null.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("actionType", "dPExchangeManage");
			jsonObject.put("actionCode", "getAssessList");
			jsonObject.put("assessItemType", assessItemType);
			jsonObject.put("relationItemId", relationItemId);
			params.put("", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	
	/**
	 * 发送消息
	 * @param consultId
	 * @param consultOtherInfo
	 * @param newsType
	 * @param createUtype
	 * @param sendInfo
	 * @param infoVersion
	 * @return
	 */
	public static RequestParams im_sendNews(String consultId,
			String consultOtherInfo , String newsType , String createUtype ,
			String sendInfo , String infoVersion) {
		// infoSource and infoPlatform are fixed constants, whereas infoVersion comes from the
		// caller, so the version sent is whatever the caller reports. The remaining fields are
		// passed through unchanged.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "dPExchangeManage");
			jo.put("actionCode", "sendNews");
			jo.put("userId", GlobalParams.getInstance().getUser().getAccount());
			jo.put("consultId", consultId);
			jo.put("consultOtherInfo", consultOtherInfo);
			jo.put("newsType", newsType);
			jo.put("createUtype", createUtype);
			jo.put("sendInfo", sendInfo);
			jo.put("infoSource", "APP");
			jo.put("infoPlatform", "Android");
			jo.put("infoVersion", infoVersion);
			// Like im_getAskToList and getVoicePicture, this method stores the payload under
			// "Json".
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	
	/**
	 * Sends fileType and the caller's data string as two JSON fields. The data string is embedded
	 * whole in the serialized payload, so its length adds directly to the request body and to the
	 * memory held while it is built.
	 */
	public static RequestParams getVoicePicture(String fileType,
			String dataToBase64) {
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "dPExchangeManage");
			jo.put("actionCode", "upExchangeFileInfo");
			jo.put("userId", GlobalParams.getInstance().getUser().getAccount());
			jo.put("fileType", fileType);
			jo.put("dataToBase64", dataToBase64);
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 获取常用标签列表
	 * @return
	 */
	public static RequestParams getCommonTagList() {
		// Forum requests such as this one send both the account and the password of the user held
		// by GlobalParams, plus the fixed type "expert".
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			// The user is read once into a local, so the account and password both come from the
			// same User object.
			User user = GlobalParams.getInstance().getUser();
			JSONObject jo = new JSONObject();
			jo.put("actionType", "forum");
			jo.put("actionCode", "getCommonTagList");
			jo.put("userId", user.getAccount());
			jo.put("userPwd", user.getPwd());
			jo.put("type", "expert");
			params.put("", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 获取话题列表接口
	 * @param length 根据后台分页显示的数量
	 * @param startIndex 每一页的第一条数据的位置
	 * @param groupId 圈子id
	 * @param keyWords 搜索关键字
	 * @param hotOrNew 1:热门 0:最新
	 * @param dayWeekMonth 1:日 2:周 3:月
	 * @return
	 */
	public static RequestParams getTopicList(Integer length,
			Integer startIndex, String groupId, String keyWords,
			String hotOrNew, String dayWeekMonth) {
		// Paging is by offset: startIndex is the position of the page's first item and length is
		// the page size. Example: length 10 and startIndex 20 ask for ten items starting at
		// position 20. These are Integer objects, so a null value removes that key.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			User user = GlobalParams.getInstance().getUser();
			JSONObject jo = new JSONObject();
			jo.put("actionType", "forum");
			jo.put("actionCode", "getTopicList");
			jo.put("userId", user.getAccount());
			jo.put("userPwd", user.getPwd());
			jo.put("length", length);
			jo.put("startIndex", startIndex);
			jo.put("groupId", groupId);
			jo.put("keyWords", keyWords);
			// Per the doc comment, hotOrNew and dayWeekMonth are codes (1 hot, 0 new; 1 day, 2
			// week, 3 month). They are passed as strings without checking.
			jo.put("hotOrNew", hotOrNew);
			jo.put("dayWeekMonth", dayWeekMonth);
			jo.put("type", "expert");
			params.put("", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
   /**
    * 获取我的关注圈子/公共圈子列表
    * @param actionCode
    * @return
    */
	public static RequestParams getGroup(String actionCode) {
		// The caller supplies the actionCode, so this one builder serves the different group-list
		// actions described in the doc comment. Any string is accepted and sent as is.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			User user = GlobalParams.getInstance().getUser();
			JSONObject jo = new JSONObject();
			jo.put("actionType", "forum");
			jo.put("actionCode", actionCode);
			jo.put("userId", user.getAccount());
			jo.put("userPwd", user.getPwd());
			jo.put("type", "expert");
			params.put("", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 创建圈子接口
	 * @param groupName
	 * @param imageData
	 * @param groupType
	 * @param about
	 * @param tagList
	 * @return
	 */
	public static RequestParams createGroup(String groupName, String imageData,
			String groupType, String about, String tagList) {
		// imageData and tagList are plain strings, and this method does not encode them; the
		// caller must prepare them in the form the server reads.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			User user = GlobalParams.getInstance().getUser();
			JSONObject jo = new JSONObject();
			jo.put("actionType", "forum");
			jo.put("actionCode", "createGroup");
			jo.put("userId", user.getAccount());
			jo.put("userPwd", user.getPwd());
			jo.put("groupName", groupName);
			jo.put("imageData", imageData);
			jo.put("groupType", groupType);
			jo.put("about", about);
			jo.put("tagList", tagList);
			params.put("", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 新增话题接口
	 * @param groupId
	 * @param title
	 * @param content
	 * @return
	 */
	public static RequestParams createTopic(String groupId, String title,
			String content) {
		// Creates a topic in the given group. groupId, title and content are sent unchanged next
		// to the user's credentials.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			User user = GlobalParams.getInstance().getUser();
			JSONObject jo = new JSONObject();
			jo.put("actionType", "forum");
			jo.put("actionCode", "createTopic");
			jo.put("userId", user.getAccount());
			jo.put("userPwd", user.getPwd());
			jo.put("groupId", groupId);
			jo.put("title", title);
			jo.put("content", content);
			params.put("", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 获取群组列表(按群组分类)
	 * @param groupType 对应圈子分类的id
	 * @return
	 */
	public static RequestParams getGroupListByType(String groupType) {
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			User user = GlobalParams.getInstance().getUser();
			JSONObject jo = new JSONObject();
			jo.put("actionType", "forum");
			jo.put("actionCode", "getGroupListByType");
			jo.put("userId", user.getAccount());
			jo.put("userPwd", user.getPwd());
			jo.put("groupType", groupType);
			params.put("", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 回复话题接口
	 * @param topicId
	 * @param content
	 * @param replyFloor
	 * @return
	 */
	public static RequestParams replyTopic(String topicId, String content,
			String replyFloor) {
		// replyFloor is sent as a string, like topicId and content; no numeric check is made here.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			User user = GlobalParams.getInstance().getUser();
			JSONObject jo = new JSONObject();
			jo.put("actionType", "forum");
			jo.put("actionCode", "replyTopic");
			jo.put("userId", user.getAccount());
			jo.put("userPwd", user.getPwd());
			jo.put("topicId", topicId);
			jo.put("content", content);
			jo.put("replyFloor", replyFloor);
			params.put("", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 根据标签名称或者关键字查询相关群组
	 * @param tag 标签名称
	 * @param keyWords 关键字
	 * @return
	 */
	public static RequestParams searchGroupByTagOrKeywords(String tag,String keyWords) {
		// Both tag and keyWords are sent. Either may be null, which removes that key from the
		// payload.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			User user = GlobalParams.getInstance().getUser();
			JSONObject jo = new JSONObject();
			jo.put("actionType", "forum");
			jo.put("actionCode", "searchGroupByTagOrKeywords");
			jo.put("userId", user.getAccount());
			jo.put("userPwd", user.getPwd());
			jo.put("tag", tag);
			jo.put("keyWords", keyWords);
			jo.put("type", "expert");
			params.put("", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 获取话题详情接口
	 * @param length 根据后台分页显示的数量
	 * @param startIndex 每一页的第一条数据的位置
	 * @param topicId 话题Id
	 * @return
	 */
	public static RequestParams getPostDetails(Integer length,Integer startIndex,String topicId){
		// Uses the same offset paging as getTopicList, here over one topic. The actionCode
		// getTopicDetail differs from the method name, so search for the action string, not the
		// method name, when tracing requests.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			User user = GlobalParams.getInstance().getUser();
			JSONObject jo = new JSONObject();
			jo.put("actionType", "forum");
			jo.put("actionCode", "getTopicDetail");
			jo.put("userId", user.getAccount());
			jo.put("userPwd", user.getPwd());
			jo.put("length", length);
			jo.put("startIndex", startIndex);
			jo.put("topicId", topicId);
			params.put("", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 加入圈子
	 * @param groupId 圈子id
	 * @return
	 */
	public static RequestParams joinInGroup(String groupId) {
		// joinInGroup and droupOutGroup build identical payloads apart from the actionCode, each
		// sending the user's credentials and groupId.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			User user = GlobalParams.getInstance().getUser();
			JSONObject jo = new JSONObject();
			jo.put("actionType", "forum");
			jo.put("actionCode", "joinInGroup");
			jo.put("userId", user.getAccount());
			jo.put("userPwd", user.getPwd());
			jo.put("groupId", groupId);
			params.put("", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 退出圈子
	 * @param groupId 圈子Id
	 * @return
	 */
	public static RequestParams droupOutGroup(String groupId) {
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			User user = GlobalParams.getInstance().getUser();
			JSONObject jo = new JSONObject();
			jo.put("actionType", "forum");
			jo.put("actionCode", "droupOutGroup");
			jo.put("userId", user.getAccount());
			jo.put("userPwd", user.getPwd());
			jo.put("groupId", groupId);
			params.put("", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 根据科室获取科室相关疾病关键字列表
	 * @param departName 科室名称
	 * @return
	 */
	public static RequestParams getDepartmentsIll(String departName) {
		// The payload carries departName only and has no user fields.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			GlobalParams.getInstance().getUser();
			JSONObject jo = new JSONObject();
			jo.put("actionType", "dPExchangeManage");
			jo.put("actionCode", "findDepartDiseaseKeyWords");
			jo.put("departName", departName);
			params.put("", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 获取科室列表(相关疾病)--专家
	 * @return
	 */
	public static RequestParams getDepart() {
		// getUser() is called separately for the account and for the password, so both calls must
		// return the same user for the two fields to match. The request goes to the "appointment"
		// actionType under "Json".
		BHRequestParams params = new BHRequestParams(RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "appointment");
			jo.put("actionCode", "getDepart");
			jo.put("userId", GlobalParams.getInstance().getUser().getAccount());
			jo.put("userPwd", GlobalParams.getInstance().getUser().getPwd());
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * APP常用联系人机构信息接口
	 * @param hospitalName
	 * @return
	 */
	public static RequestParams impt_getDepartList(String hospitalName) {
		// The payload has no user fields; only hospitalName is sent.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "dPExchangeManage");
			jo.put("actionCode", "getDepartList");
			jo.put("hospitalName", hospitalName);
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	
	/**
	 * 查询更多临床笔记列表接口
	 * @param length
	 * @param startIndex
	 * @return
	 */
	public static RequestParams getClinicalList(Integer length,
			Integer startIndex) {
		// Offset paging as in getTopicList, under actionCode getMyNoteBookList, with the user's
		// account but no password.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			User user = GlobalParams.getInstance().getUser();
			JSONObject jo = new JSONObject();
			jo.put("actionType", "dPExchangeManage");
			jo.put("actionCode", "getMyNoteBookList");
			jo.put("userId", user.getAccount());
			jo.put("length", length);
			jo.put("startIndex", startIndex);
			params.put("", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 添加临床笔记
	 * @param title
	 * @param content
	 * @param type
	 * @return
	 */
	public static RequestParams addClinicalNote(String title,String content,String type) {
		// Uses the same actionCode as Add_UpdateClinicalNote but never sends id or isPublish. Use
		// the other method when those fields are needed.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			User user = GlobalParams.getInstance().getUser();
			JSONObject jo = new JSONObject();
			jo.put("actionType", "dPExchangeManage");
			jo.put("actionCode", "addOrUpdateNoteBook");
			jo.put("userId",user.getAccount());
			jo.put("title", title);
			jo.put("content", content);
			jo.put("type", type);
			params.put("", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	
	
	/**
	 * Sends addOrUpdateNoteBook with an optional id, where the value -1 means that no id field is
	 * included.
	 */
	public static RequestParams Add_UpdateClinicalNote(String title,
			String content, Long id, String type,String isPublish) {
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			User user = GlobalParams.getInstance().getUser();
			JSONObject jo = new JSONObject();
			jo.put("actionType", "dPExchangeManage");
			jo.put("actionCode", "addOrUpdateNoteBook");
			jo.put("userId", user.getAccount());
			jo.put("title", title);
			jo.put("content", content);
			// id is a Long, so the comparison with -1 unboxes it, and a null id throws a
			// NullPointerException that the JSONException catch does not handle. Example: id 42
			// adds "id":42, while id -1 leaves the key out.
			if (id!=-1) {
				jo.put("id", id);
			}
			jo.put("type", type);
			jo.put("isPublish", isPublish);
			params.put("", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 获取临床笔记详情
	 * @param id
	 * @return
	 */
	public static RequestParams getClinicalDetail(Long id) {
		// The Long id goes through put(String, Object), so a null id removes the key instead of
		// throwing.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			GlobalParams.getInstance().getUser();
			JSONObject jo = new JSONObject();
			jo.put("actionType", "dPExchangeManage");
			jo.put("actionCode", "getNoteBookDetail");
			jo.put("id", id);
			params.put("", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 删除临床笔记
	 * @param id
	 * @return
	 */
	public static RequestParams deleteClinicalNote(Long id) {
		// Unlike getClinicalDetail, this request also sends the user's account next to the note
		// id.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		try {
			GlobalParams.getInstance().getUser();
			JSONObject jo = new JSONObject();
			jo.put("actionType", "dPExchangeManage");
			jo.put("actionCode", "deleteNoteBook");
			jo.put("userId", GlobalParams.getInstance().getUser().getAccount());
			jo.put("id", id);
			params.put("", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 获取模板列表
	 * 
	 * @param keyWords
	 * @return
	 */
	public static BHRequestParams getMyTemplateList(String keyWords,
			String templateType) {
		// Returns BHRequestParams rather than RequestParams, so callers get the subtype without
		// casting. The actionType is "Cure2".
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "Cure2");
			jo.put("actionCode", "getMyTemplateList");
			jo.put("userId", GlobalParams.getInstance().getUser().getAccount());
			jo.put("keyWords", keyWords);
			jo.put("templateType", templateType);
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 获取模板详情
	 * 
	 * @param templateId
	 * @return
	 */
	public static BHRequestParams getCureTempate(Long templateId) {
		// templateId is a Long passed as an Object, so null removes the key. The account and
		// password are read through two getUser() calls.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "Cure2");
			jo.put("actionCode", "getTemplate");
			jo.put("userId", GlobalParams.getInstance().getUser().getAccount());
			jo.put("userPwd", GlobalParams.getInstance().getUser().getPwd());
			jo.put("templateId", templateId);
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 图谱上传接口
	 * 
	 * @param id
	 * @param content
	 * @param paths
	 * @return
	 */
	public static BHRequestParams upLoadImg(String id, String content,
			String paths) {
		// This three-argument overload maps id to programId and paths to imagePaths under
		// Cure2/updateProgram.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "Cure2");
			jo.put("actionCode", "updateProgram");
			jo.put("programId", id);
			jo.put("content", content);
			jo.put("imagePaths", paths);
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 添加或修改模板录音信息
	 * 
	 * @param templateId
	 * @param audioPath
	 * @param imagePath
	 * @param description
	 * @return
	 */
	public static BHRequestParams addOrUpdateTemplateAudio(Long templateId,
			String audioPath, String imagePath, String description) {
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "dPExchangeManage");
			jo.put("actionCode", "addOrUpdateTemplateAudio");
			jo.put("templateId", templateId);
			// TextUtils.isEmpty is true for null and for a zero-length string, and both cases are
			// replaced by the literal "NAL". All three keys are therefore always present, unlike
			// methods where null drops a key. Example: audioPath null and imagePath "a.jpg" give
			// audioPath "NAL" and imagePath "a.jpg".
			if (!TextUtils.isEmpty(audioPath)) {
				jo.put("audioPath", audioPath);
			}else {
				jo.put("audioPath","NAL");
			}
			if (!TextUtils.isEmpty(imagePath)) {
				jo.put("imagePath", imagePath);
			}else {
				jo.put("imagePath","NAL");
			}
			if (!TextUtils.isEmpty(description)) {
				jo.put("description", description);
			}else {
				jo.put("description","NAL");
			}
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	
	/**
	 * This overload shares its name with the three-argument upLoadImg but sends a different
	 * action, getTemplateAudio under dPExchangeManage. Java chooses between them by argument
	 * count, so adding or removing an argument at a call site changes which request is built.
	 */
	public static BHRequestParams upLoadImg(String id) {
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "dPExchangeManage");
			jo.put("actionCode", "getTemplateAudio");
			jo.put("programId", id);
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 删除模板录音信息
	 * 
	 * @param id
	 * @return
	 */
	public static BHRequestParams deleteTemplateAudio(String id) {
		// The id is a String here, unlike the Long and int ids of the note methods.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "dPExchangeManage");
			jo.put("actionCode", "deleteTemplateAudio");
			jo.put("id", id);
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 获取笔记列表
	 * 
	 * @param searchName
	 * @param memoIds
	 * @return
	 */
	public static BHRequestParams getNoteSearchInfo(String searchName,
			String memoIds) {
		// searchName and memoIds come from the caller, while type is fixed in the code rather than
		// taken as a parameter.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "dPExchangeManage");
			jo.put("actionCode", "getNoteBookList");
			jo.put("userId", GlobalParams.getInstance().getUser().getAccount());
			jo.put("type", "");
			jo.put("searchName", searchName);
			jo.put("memoIds", memoIds);
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
/**
 * 获取主旨条目列表
 * @return
 */
	public static BHRequestParams getThinkTenetList() {
		// parentId is a fixed string constant. getThinkFactorList builds the identical request
		// with a different constant, so the two lists differ only in this value.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "dPExchangeManage");
			jo.put("actionCode", "getNoteBookMemoItemList");
			jo.put("parentId", "30");
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
/**
 * 获取相关因素条目列表
 * @return
 */
	public static BHRequestParams getThinkFactorList() {
		// Same action as getThinkTenetList; only the parentId constant differs.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "dPExchangeManage");
			jo.put("actionCode", "getNoteBookMemoItemList");
			jo.put("parentId", "98");
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 获得笔记列表
	 * @param flag 笔记来源 0：app 1：pc端 2：重要条件--转诊平台
	 * @param type 笔记类型（0:二维码分享,1:专家分享，2:已发布,0:保存,1:草稿 默认是0）
	 * @param keyWords 关键字
	 * @param startIndex 起始位置
	 * @param length 查询长度
	 * @return
	 */
	public static BHRequestParams getNotesList(int flag,String type,String keyWords,int startIndex ,int length) {
		// flag, startIndex and length are primitive ints, so they are always present, unlike the
		// Integer paging elsewhere. type is a String, and null drops it. Example: (0, "2",
		// "heart", 0, 20) asks for notes from source 0 of type "2" matching "heart", 20 items
		// starting at position 0.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "clinicalNotesManage");
			jo.put("actionCode", "getNoteList");
			jo.put("userId", GlobalParams.getInstance().getUser().getAccount());
			jo.put("flag", flag);
			jo.put("type", type);
			jo.put("keyWords", keyWords);
			jo.put("startIndex", startIndex);
			jo.put("length", length);
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	
	/**
	 * 获得疾病列表
	 * @param illName
	 * @return
	 */
	public static BHRequestParams  getDiseaseList(String illName) {
		
		// The payload carries illName only, under the actionType string exactly as written.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "HealthKonwledge");
			jo.put("actionCode", "getDiseaseListByName");
			jo.put("illName", illName);
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	  
	}
	/**
	 * 临床思路条目
	 * @param typeInt
	 * @return
	 */
	public static BHRequestParams getThinkWay(int typeInt) {
		
		// typeInt is a primitive int, so the type key is always present.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "clinicalNotesManage");
			jo.put("actionCode", "getConditionItemList");
			jo.put("type",typeInt);
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 获得科室列表
	 * @return
	 */
	public static BHRequestParams getV3Depart() {
		// Takes no arguments; the payload holds only the action fields.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "clinicalNotesManage");
			jo.put("actionCode", "getDepartList");
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 我的指标列表--得到某笔记下的内容
	 * @param id
	 * @return
	 */
	public static BHRequestParams getNoteOne(int id) {
		// Sends the int id alone under clinicalNotesManage/getNoteOne.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "clinicalNotesManage");
			jo.put("actionCode", "getNoteOne");
			jo.put("id", id);
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 删除已报送指标
	 * @param id
	 * @return
	 */
	public static BHRequestParams delQuestionItem(int id) {
		// The id parameter is written under the key questionId.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "clinicalNotesManage");
			jo.put("actionCode", "delQuestionItem");
			jo.put("questionId", id);
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 删除临床笔记
	 */
	public static BHRequestParams delClinicalNote(int id) {
		// Differs from deleteClinicalNote: this method uses clinicalNotesManage/delClinicalNote
		// with an int id, while the other uses dPExchangeManage/deleteNoteBook with a Long id.
		BHRequestParams params = new BHRequestParams(
				RequestParams.ParamsType.JSON);
		JSONObject jo = new JSONObject();
		try {
			jo.put("actionType", "clinicalNotesManage");
			jo.put("actionCode", "delClinicalNote");
			jo.put("userId", GlobalParams.getInstance().getUser().getAccount());
			jo.put("id", id);
			params.put("Json", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 获取版本参数
	 */
	public static BHRequestParams getVersionControlParams(String inStringAppName) {
		// Does not touch GlobalParams, so it builds the request whether or not a user is held.
		// Only the app name is sent under "Json".
		BHRequestParams lParams = new BHRequestParams(RequestParams.ParamsType.JSON);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("actionType", "Common");
			jsonObject.put("actionCode", "getAndroidApp");
			jsonObject.put("appName", inStringAppName);
			lParams.put("Json", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lParams;
	}

}
