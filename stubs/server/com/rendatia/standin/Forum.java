// Stand-in server (see StandInServer): the doctors' community - group types, tags, groups and their members,
// topics and their floors (the post is floor 1, replies follow).
package com.rendatia.standin;

import static com.rendatia.standin.StandInServer.find;
import static com.rendatia.standin.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class Forum {
	private static final long DAY = 24L * 3600 * 1000;

	static void register(final StandInServer server) {
		final JsonArray groups = server.list("groups");
		final JsonArray topics = server.list("topics");
		// the seed dates its topics by days before the start
		for (JsonElement element : topics) {
			JsonObject topic = element.getAsJsonObject();
			if (topic.has("daysAgo")) {
				String date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(
						new java.util.Date(System.currentTimeMillis() - DAY * topic.remove("daysAgo").getAsInt()));
				topic.addProperty("createTime", date);
				topic.addProperty("lastReply", date);
				for (JsonElement floor : topic.getAsJsonArray("floors")) {
					floor.getAsJsonObject().addProperty("replyTime", date);
				}
			}
		}
		server.on("forum", "getGroupType", new StandInServer.Action() {
			public Object run(JsonObject request) {
				return server.list("groupTypes");
			}
		});
		server.on("forum", "getCommonTagList", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonArray tags = new JsonArray();
				for (JsonElement name : server.list("commonTags")) {
					JsonObject tag = new JsonObject();
					tag.add("tagName", name);
					tags.add(tag);
				}
				return tags;
			}
		});
		server.on("forum", "getMyGroup", new StandInServer.Action() {
			public Object run(JsonObject request) {
				return groupsWhere(groups, request, "member", "");
			}
		});
		server.on("forum", "getGroupListByType", new StandInServer.Action() {
			public Object run(JsonObject request) {
				return groupsWhere(groups, request, "groupType", str(request, "groupType"));
			}
		});
		server.on("forum", "searchGroupByTagOrKeywords", new StandInServer.Action() {
			public Object run(JsonObject request) {
				return str(request, "tag").isEmpty() ? groupsWhere(groups, request, "keyWords", str(request, "keyWords"))
						: groupsWhere(groups, request, "tag", str(request, "tag"));
			}
		});
		server.on("forum", "joinInGroup", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonArray members = group(groups, request).getAsJsonArray("members");
				if (members.contains(request.get("userId"))) {
					throw new StandInServer.Refused("您已加入该圈子");
				}
				members.add(str(request, "userId"));
				return "";
			}
		});
		server.on("forum", "droupOutGroup", new StandInServer.Action() {
			public Object run(JsonObject request) {
				if (!group(groups, request).getAsJsonArray("members").remove(request.get("userId"))) {
					throw new StandInServer.Refused("您未加入该圈子");
				}
				return "";
			}
		});
		server.on("forum", "createGroup", new StandInServer.Action() {
			public Object run(JsonObject request) {
				if (find(groups, "groupName", str(request, "groupName")) != null) {
					throw new StandInServer.Refused("圈子名称已存在");
				}
				JsonObject group = new JsonObject();
				group.addProperty("groupId", StandInServer.nextId(groups));
				group.addProperty("id", group.get("groupId").getAsString());
				group.addProperty("groupName", str(request, "groupName"));
				group.addProperty("groupType", str(request, "groupType"));
				group.addProperty("about", str(request, "about"));
				group.addProperty("imagePath", str(request, "imageData").isEmpty() ? ""
						: server.storeFile(Base64.getMimeDecoder().decode(str(request, "imageData")), "jpg"));
				JsonArray tags = new JsonArray();
				for (String tag : str(request, "tagList").split(",")) {
					if (!tag.isEmpty()) {
						tags.add(tag);
					}
				}
				group.add("tags", tags);
				JsonArray members = new JsonArray();
				members.add(str(request, "userId"));
				group.add("members", members);
				groups.add(group);
				return "";
			}
		});
		// [{count}, topics...]: a group's ("" = all) new or hot (by replies, in the last day/week/month) topics, a page
		server.on("forum", "getTopicList", new StandInServer.Action() {
			public Object run(JsonObject request) {
				List<JsonObject> list = new ArrayList<JsonObject>();
				long since = System.currentTimeMillis()
						- DAY * (str(request, "dayWeekMonth").equals("day") ? 1 : str(request, "dayWeekMonth").equals("week") ? 7 : 30);
				for (JsonElement element : topics) {
					JsonObject topic = element.getAsJsonObject();
					boolean hot = str(request, "hotOrNew").equals("hot");
					if ((str(request, "groupId").isEmpty() || str(topic, "groupId").equals(str(request, "groupId")))
							&& (str(topic, "title") + str(topic, "content")).contains(str(request, "keyWords"))
							&& (!hot || StandInServer.time(str(topic, "lastReply")) >= since)) {
						list.add(topic);
					}
				}
				final boolean hot = str(request, "hotOrNew").equals("hot");
				Collections.sort(list, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						return hot ? b.get("replyTimes").getAsInt() - a.get("replyTimes").getAsInt()
								: str(b, "createTime").compareTo(str(a, "createTime"));
					}
				});
				return page(list, request, list.size());
			}
		});
		// [meta, floors...]: a page of the topic's floors
		server.on("forum", "getTopicDetail", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonObject topic = topic(topics, str(request, "topicId"));
				List<JsonObject> floors = new ArrayList<JsonObject>();
				for (JsonElement floor : topic.getAsJsonArray("floors")) {
					floors.add(floor.getAsJsonObject());
				}
				return page(floors, request, topic.get("replyTimes").getAsInt());
			}
		});
		server.on("forum", "createTopic", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonObject group = group(groups, request);
				JsonObject topic = new JsonObject();
				topic.addProperty("id", StandInServer.nextId(topics));
				topic.addProperty("groupId", group.get("groupId").getAsInt());
				topic.addProperty("groupName", str(group, "groupName"));
				topic.addProperty("title", str(request, "title"));
				topic.addProperty("content", str(request, "content"));
				topic.addProperty("createUserFullName", name(server, request));
				topic.addProperty("createTime", StandInServer.now());
				topic.addProperty("lastReply", StandInServer.now());
				topic.addProperty("replyTimes", 0);
				topic.add("floors", new JsonArray());
				topic.getAsJsonArray("floors").add(floor(server, request, 1, str(request, "content"), null));
				topics.add(topic);
				return "";
			}
		});
		server.on("forum", "replyTopic", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonObject topic = topic(topics, str(request, "topicId"));
				JsonArray floors = topic.getAsJsonArray("floors");
				JsonObject replied = find(floors, "floorOrder", str(request, "replyFloor"));
				floors.add(floor(server, request, floors.size() + 1, str(request, "content"), replied));
				topic.addProperty("replyTimes", topic.get("replyTimes").getAsInt() + 1);
				topic.addProperty("lastReply", StandInServer.now());
				return "";
			}
		});
	}

	/** The groups the doctor is in ("member"), of a type, with a tag or with the key words, marked amIIn. */
	private static JsonArray groupsWhere(JsonArray groups, JsonObject request, String by, String value) {
		JsonArray list = new JsonArray();
		for (JsonElement element : groups) {
			JsonObject group = element.getAsJsonObject();
			JsonArray members = group.getAsJsonArray("members");
			boolean in = members.contains(request.get("userId"));
			if (by.equals("member") ? in : by.equals("tag") ? group.getAsJsonArray("tags").contains(request.get("tag"))
					: by.equals("keyWords") ? (str(group, "groupName") + str(group, "about")).contains(value)
							: str(group, by).equals(value)) {
				JsonObject shown = group.deepCopy();
				shown.remove("members");
				shown.addProperty("userNumber", members.size());
				shown.addProperty("amIIn", in ? "yes" : "no");
				list.add(shown);
			}
		}
		return list;
	}

	private static JsonArray page(List<JsonObject> list, JsonObject request, int count) {
		JsonArray page = new JsonArray();
		JsonObject meta = new JsonObject();
		meta.addProperty("count", count);
		page.add(meta);
		int start = Integer.parseInt(str(request, "startIndex"));
		for (int i = start; i < Math.min(list.size(), start + Integer.parseInt(str(request, "length"))); i++) {
			JsonObject shown = list.get(i).deepCopy();
			shown.remove("floors");
			page.add(shown);
		}
		return page;
	}

	private static JsonObject floor(StandInServer server, JsonObject request, int order, String content,
			JsonObject replied) {
		JsonObject floor = new JsonObject();
		floor.addProperty("floorOrder", order);
		floor.addProperty("content", content);
		floor.addProperty("creatorUid", str(request, "userId"));
		floor.addProperty("creatorFullName", name(server, request));
		floor.addProperty("replyTime", StandInServer.now());
		floor.addProperty("replyFloor", replied == null ? 0 : replied.get("floorOrder").getAsInt());
		floor.addProperty("replyContent", replied == null ? "" : str(replied, "content"));
		floor.addProperty("replyFullName", replied == null ? "" : str(replied, "creatorFullName"));
		return floor;
	}

	private static String name(StandInServer server, JsonObject request) {
		JsonObject account = Common.account(server, str(request, "userId"));
		return account == null ? str(request, "userId") : str(account, "name");
	}

	private static JsonObject group(JsonArray groups, JsonObject request) {
		JsonObject group = find(groups, "groupId", str(request, "groupId"));
		if (group == null) {
			throw new StandInServer.Refused("该圈子不存在");
		}
		return group;
	}

	private static JsonObject topic(JsonArray topics, String id) {
		JsonObject topic = find(topics, "id", id);
		if (topic == null) {
			throw new StandInServer.Refused("该话题不存在");
		}
		return topic;
	}
}
