// Stand-in server (see StandInServer): consultations and their messages, reviews and scores, free questions,
// departments, the doctor's own record, stored files.
package com.rendatia.standin;

import static com.rendatia.standin.StandInServer.find;
import static com.rendatia.standin.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

class Consult {
	private static final String[] SCORES = { "inquiryEffect", "serviceAndttitude", "regenerationRate",
			"synthesizeAssess" };

	static void register(final StandInServer server) {
		final JsonArray consults = server.list("consultations");
		final JsonArray messages = server.list("messages");
		// the doctor's paid consultations of one kind (imagetext / phone), matching the keywords
		server.on("dPExchangeManage", "getAskList", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonArray list = new JsonArray();
				for (JsonElement element : consults) {
					JsonObject consult = element.getAsJsonObject();
					if (str(consult, "doctorId").equals(str(request, "userId"))
							&& str(consult, "askType").equals(str(request, "ListType"))
							&& matches(consult, str(request, "keywords"))) {
						list.add(consult);
					}
				}
				return list;
			}
		});
		server.on("dPExchangeManage", "getAskToDetial", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonArray thread = new JsonArray();
				for (JsonElement message : messages) {
					if (str(message.getAsJsonObject(), "relationConsultId").equals(str(request, "consultId"))) {
						thread.add(message);
					}
				}
				return thread;
			}
		});
		server.on("dPExchangeManage", "sendNews", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonObject consult = consult(server, str(request, "consultId"));
				String newsType = str(request, "newsType");
				String info = str(request, "sendInfo");
				if (newsType.equals("image") || newsType.equals("voice")) {
					info = server.storeFile(Base64.getMimeDecoder().decode(info), newsType.equals("image") ? "jpg" : "amr");
				}
				JsonObject doctor = Common.account(server, str(request, "userId"));
				JsonObject message = new JsonObject();
				message.addProperty("id", "m" + StandInServer.nextId(messages));
				message.addProperty("relationConsultId", str(consult, "id"));
				message.addProperty("newsType", newsType);
				message.addProperty("consultInfoDetialStr", info);
				message.addProperty("consultOtherInfo", str(request, "consultOtherInfo"));
				message.addProperty("createUtype", str(request, "createUtype"));
				message.addProperty("createUid", str(request, "userId"));
				message.addProperty("createUName", doctor == null ? "" : str(doctor, "name"));
				message.addProperty("createTimeStr", StandInServer.now());
				messages.add(message);
				if (str(consult, "answerStatus").equals("0")) {
					consult.addProperty("answerStatus", "1");
				}
				if (consult.has("answeredBy")) {
					consult.getAsJsonArray("answeredBy").add(str(request, "userId"));
				}
				return message;
			}
		});
		server.on("dPExchangeManage", "overConsulter", new StandInServer.Action() {
			public Object run(JsonObject request) {
				// ended, waiting for the patient's review
				consult(server, str(request, "consultId")).addProperty("answerStatus", "3");
				return "";
			}
		});
		server.on("dPExchangeManage", "getAssessList", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonArray list = new JsonArray();
				for (JsonElement element : consults) {
					JsonObject consult = element.getAsJsonObject();
					String of = str(request, "assessItemType").equals("doctor") ? str(consult, "doctorId")
							: str(consult, "id");
					if (consult.has("assessInfo") && of.equals(str(request, "relationItemId"))) {
						JsonObject assess = consult.deepCopy();
						assess.addProperty("consultId", str(consult, "id"));
						assess.addProperty("assessItemType", str(request, "assessItemType"));
						assess.addProperty("relationItemId", str(request, "relationItemId"));
						list.add(assess);
					}
				}
				return list;
			}
		});
		// the averages of the doctor's reviews, on the scale of 10
		server.on("dPExchangeManage", "getAssessScore", new StandInServer.Action() {
			public Object run(JsonObject request) {
				float[] sums = new float[SCORES.length];
				int count = 0;
				for (JsonElement element : consults) {
					JsonObject consult = element.getAsJsonObject();
					if (consult.has("assessInfo") && str(consult, "doctorId").equals(str(request, "userId"))) {
						count++;
						for (int i = 0; i < SCORES.length; i++) {
							sums[i] += Float.parseFloat(str(consult, SCORES[i]));
						}
					}
				}
				JsonObject score = new JsonObject();
				for (int i = 0; i < SCORES.length; i++) {
					score.addProperty(SCORES[i], String.valueOf(count == 0 ? 0 : Math.round(sums[i] / count)));
				}
				return score;
			}
		});
		// free questions: [to answer, being answered by others, answered by me]
		server.on("dPExchangeManage", "freeAskToList", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonArray toAnswer = new JsonArray(), answering = new JsonArray(), mine = new JsonArray();
				for (JsonElement element : server.list("freeQuestions")) {
					JsonObject question = element.getAsJsonObject();
					String depart = str(request, "asktoRelationName");
					if (!matches(question, str(request, "symptomsDescribed"))
							|| !matches(question, str(request, "asktoRelationId"))
							|| !(depart.isEmpty() || str(question, "deptart").equals(depart))) {
						continue;
					}
					JsonArray by = question.getAsJsonArray("answeredBy");
					if (by.contains(request.get("userId"))) {
						mine.add(question);
					} else if (by.size() > 0) {
						answering.add(question);
					} else {
						toAnswer.add(question);
					}
				}
				JsonArray lists = new JsonArray();
				lists.add(toAnswer);
				lists.add(answering);
				lists.add(mine);
				return lists;
			}
		});
		server.on("dPExchangeManage", "getDepartList", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonArray list = new JsonArray();
				for (JsonElement depart : server.list("departs")) {
					JsonObject name = new JsonObject();
					name.addProperty("departName", str(depart.getAsJsonObject(), "departName"));
					list.add(name);
				}
				return list;
			}
		});
		server.on("dPExchangeManage", "findDepartDiseaseKeyWords", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonArray list = new JsonArray();
				for (JsonElement element : server.list("departs")) {
					JsonObject depart = element.getAsJsonObject();
					if (str(request, "departName").isEmpty() || str(depart, "departName").equals(str(request, "departName"))) {
						for (JsonElement word : depart.getAsJsonArray("keyWords")) {
							JsonObject keyWords = new JsonObject();
							keyWords.add("keyWords", word);
							list.add(keyWords);
						}
					}
				}
				return list;
			}
		});
		server.on("dPExchangeManage", "getDoctorInfo", new StandInServer.Action() {
			public Object run(JsonObject request) {
				return doctor(server, str(request, "doctorId"));
			}
		});
		server.on("dPExchangeManage", "updateDoctorInfo", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonObject account = Common.account(server, str(request, "doctorId"));
				if (account == null) {
					throw new StandInServer.Refused("没有这位医生");
				}
				for (String field : new String[] { "introduction", "imagepath", "isImagetext", "isPhone" }) {
					if (!str(request, field).isEmpty()) {
						account.addProperty(field.equals("imagepath") ? "avatar" : field, str(request, field));
					}
				}
				return doctor(server, str(request, "doctorId"));
			}
		});
		server.on("dPExchangeManage", "getConsulterDetail", new StandInServer.Action() {
			public Object run(JsonObject request) {
				return consult(server, str(request, "consultId"));
			}
		});
		// the doctor's weekly phone hours
		final JsonArray phoneTimes = server.list("phoneTimes");
		server.on("dPExchangeManage", "findPhoneTime", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonArray list = new JsonArray();
				for (JsonElement time : phoneTimes) {
					if (str(time.getAsJsonObject(), "doctorId").equals(str(request, "doctorId"))) {
						list.add(time);
					}
				}
				return list;
			}
		});
		server.on("dPExchangeManage", "updatePhoneTime", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonObject time = find(phoneTimes, "id", str(request, "ids"));
				if (time == null) {
					time = new JsonObject();
					time.addProperty("id", String.valueOf(StandInServer.nextId(phoneTimes)));
					time.addProperty("doctorId", str(request, "doctorId"));
					time.addProperty("isPeriod", "1");
					phoneTimes.add(time);
				}
				for (String field : new String[] { "startConsultTime", "endConsultTime", "consultRealtionDate" }) {
					time.addProperty(field, str(request, field));
				}
				return time;
			}
		});
		server.on("dPExchangeManage", "deletePhoneTime", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonObject time = find(phoneTimes, "id", str(request, "ids"));
				if (time == null) {
					throw new StandInServer.Refused("该时间段不存在");
				}
				phoneTimes.remove(time);
				return "";
			}
		});
		server.on("dPExchangeManage", "upExchangeFileInfo", new StandInServer.Action() {
			public Object run(JsonObject request) {
				return server.storeFile(Base64.getMimeDecoder().decode(str(request, "dataToBase64")),
						str(request, "fileType").equals("image") ? "jpg" : "amr");
			}
		});
	}

	/** The consultation (or free question) with this id. */
	static JsonObject consult(StandInServer server, String id) {
		JsonObject consult = find(server.list("consultations"), "id", id);
		if (consult == null) {
			consult = find(server.list("freeQuestions"), "id", id);
		}
		if (consult == null) {
			throw new StandInServer.Refused("没有这条咨询");
		}
		return consult;
	}

	/** Whether the patient, the illness or the symptoms contain the words ("" matches all). */
	private static boolean matches(JsonObject consult, String words) {
		return (str(consult, "consulterName") + str(consult, "consultIll") + str(consult, "symptomsDescribed"))
				.contains(words);
	}

	private static JsonObject doctor(StandInServer server, String doctorId) {
		JsonObject account = Common.account(server, doctorId);
		if (account == null) {
			throw new StandInServer.Refused("没有这位医生");
		}
		JsonObject doctor = account.deepCopy();
		doctor.remove("pwd");
		doctor.addProperty("doctorId", doctorId);
		doctor.addProperty("imagepath", str(account, "avatar"));
		return doctor;
	}
}
