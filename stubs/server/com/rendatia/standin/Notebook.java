// Stand-in server (see StandInServer): the doctors' clinical notebook - notes of four types with their items
// and memos, the search over them, and the trees of thinking principles and factors the memos pick from.
package com.rendatia.standin;

import static com.rendatia.standin.StandInServer.find;
import static com.rendatia.standin.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

class Notebook {
	private static final String[] DETAIL = { "reference", "crowd", "diseaseName", "depart" };

	static void register(final StandInServer server) {
		final JsonArray notes = server.list("notes");
		// the doctor's own notes, newest first, a page
		server.on("dPExchangeManage", "getMyNoteBookList", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonArray mine = new JsonArray();
				for (int i = notes.size() - 1; i >= 0; i--) {
					JsonObject note = notes.get(i).getAsJsonObject();
					if (str(note, "createUid").equals(str(request, "userId"))) {
						mine.add(shown(note, request));
					}
				}
				JsonObject list = new JsonObject();
				list.add("list", StandInServer.page(mine, request));
				return list;
			}
		});
		// a new note (no id) or the doctor's changes to one of his
		server.on("dPExchangeManage", "addOrUpdateNoteBook", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonObject note = request.has("id") ? own(notes, request) : null;
				if (note == null) {
					note = new JsonObject();
					note.addProperty("id", StandInServer.nextId(notes));
					note.addProperty("createUid", str(request, "userId"));
					note.addProperty("createTime", StandInServer.now());
					note.addProperty("isPublish", "0");
					note.add("itemList", new JsonArray());
					notes.add(note);
				}
				for (String field : new String[] { "title", "content", "type", "isPublish" }) {
					if (request.has(field)) {
						note.add(field, request.get(field));
					}
				}
				for (String field : DETAIL) {
					if (request.has(field)) {
						note.add(field, request.get(field));
					}
				}
				if (request.has("itemList")) {
					// memo ids kept as ",a,b," ("," when none)
					for (JsonElement item : request.getAsJsonArray("itemList")) {
						for (String ids : new String[] { "factorIds", "principleIds" }) {
							String list = str(item.getAsJsonObject(), ids).replaceAll(",+", ",").replaceAll("^,|,$", "");
							item.getAsJsonObject().addProperty(ids, list.isEmpty() ? "," : "," + list + ",");
						}
					}
					note.add("itemList", request.get("itemList"));
				}
				note.addProperty("updateTime", StandInServer.now());
				return "保存成功";
			}
		});
		server.on("dPExchangeManage", "getNoteBookDetail", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonObject note = note(notes, str(request, "id"));
				JsonObject detail = new JsonObject();
				for (String field : DETAIL) {
					detail.addProperty(field, str(note, field));
				}
				detail.add("itemList", note.get("itemList"));
				return detail;
			}
		});
		server.on("dPExchangeManage", "deleteNoteBook", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonObject note = own(notes, request);
				if (note == null) {
					throw new StandInServer.Refused("只能删除自己的笔记");
				}
				notes.remove(note);
				return "";
			}
		});
		// the doctor's notes and the others' published ones, by words and by the memo items picked
		server.on("dPExchangeManage", "getNoteBookList", new StandInServer.Action() {
			public Object run(JsonObject request) {
				List<String> memoIds = Arrays.asList(str(request, "memoIds").split(","));
				JsonArray list = new JsonArray();
				for (JsonElement element : notes) {
					JsonObject note = element.getAsJsonObject();
					boolean mine = str(note, "createUid").equals(str(request, "userId"));
					if ((mine || str(note, "isPublish").equals("1"))
							&& (str(note, "title") + str(note, "content")).contains(str(request, "searchName"))
							&& (str(request, "type").isEmpty() || str(note, "type").equals(str(request, "type")))
							&& (str(request, "memoIds").isEmpty() || picks(note, memoIds))) {
						list.add(shown(note, request));
					}
				}
				JsonObject result = new JsonObject();
				result.addProperty("count", list.size());
				result.add("list", list);
				return result;
			}
		});
		server.on("dPExchangeManage", "getNoteBookMemoItemList", new StandInServer.Action() {
			public Object run(JsonObject request) {
				return tree(server.list("memoItems"), str(request, "parentId"), 0);
			}
		});
	}

	/** {parent: item, child: [trees of its children]}: groups and their categories always list theirs, a factor only if it has some */
	static JsonObject tree(JsonArray items, String id, int depth) {
		JsonObject tree = new JsonObject();
		tree.add("parent", find(items, "id", id));
		JsonArray children = new JsonArray();
		for (JsonElement item : items) {
			if (str(item.getAsJsonObject(), "parentId").equals(id)) {
				children.add(tree(items, str(item.getAsJsonObject(), "id"), depth + 1));
			}
		}
		if (children.size() > 0 || depth < 3) {
			tree.add("child", children);
		}
		return tree;
	}

	/** Whether one of the note's items has one of the memo items among its factors or principles. */
	private static boolean picks(JsonObject note, List<String> memoIds) {
		for (JsonElement item : note.getAsJsonArray("itemList")) {
			String ids = str(item.getAsJsonObject(), "factorIds") + str(item.getAsJsonObject(), "principleIds");
			for (String id : memoIds) {
				if (!id.isEmpty() && ids.contains("," + id + ",")) {
					return true;
				}
			}
		}
		return false;
	}

	private static JsonObject shown(JsonObject note, JsonObject request) {
		JsonObject shown = note.deepCopy();
		shown.remove("itemList");
		shown.addProperty("isMy", str(note, "createUid").equals(str(request, "userId")) ? "1" : "0");
		return shown;
	}

	private static JsonObject note(JsonArray notes, String id) {
		JsonObject note = find(notes, "id", id);
		if (note == null) {
			throw new StandInServer.Refused("该笔记不存在");
		}
		return note;
	}

	/** The requested note if it is the doctor's own, else null. */
	private static JsonObject own(JsonArray notes, JsonObject request) {
		JsonObject note = find(notes, "id", str(request, "id"));
		return note != null && str(note, "createUid").equals(str(request, "userId")) ? note : null;
	}
}
