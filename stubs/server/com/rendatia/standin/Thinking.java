// Stand-in server (see StandInServer): clinical thinking (v3) notes and their records, the conditions and
// think paths the records pick from, the departments they belong to and the disease search.
package com.rendatia.standin;

import static com.rendatia.standin.StandInServer.find;
import static com.rendatia.standin.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Thinking {

	static void register(final StandInServer server) {
		final JsonArray notes = server.list("thinkingNotes");
		// mine (flag 1) or the others' (flag 2), newest first, by type and words, a page
		server.on("clinicalNotesManage", "getNoteList", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonArray found = new JsonArray();
				for (int i = notes.size() - 1; i >= 0; i--) {
					JsonObject note = notes.get(i).getAsJsonObject();
					boolean mine = str(note, "createUid").equals(str(request, "userId"));
					if (mine == str(request, "flag").equals("1")
							&& (str(request, "type").isEmpty() || str(note, "type").equals(str(request, "type")))
							&& (str(note, "noteName") + str(note, "name")).contains(str(request, "keyWords"))) {
						found.add(shown(note, false));
					}
				}
				JsonObject list = new JsonObject();
				list.addProperty("noteCount", found.size());
				list.add("list", StandInServer.page(found, request));
				return list;
			}
		});
		// a new note (no id), or a record added to a note (no questionId) or put in place of one
		server.on("clinicalNotesManage", "addClinicalNote", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonObject note = find(notes, "id", str(request, "id"));
				if (note == null) {
					note = new JsonObject();
					note.addProperty("id", StandInServer.nextId(notes));
					note.addProperty("createUid", str(request, "userId"));
					note.add("itemList", new JsonArray());
					notes.add(note);
				}
				for (String field : new String[] { "noteName", "name", "type", "depart", "crowd" }) {
					note.addProperty(field, str(request, field));
				}
				note.addProperty("updateTime", StandInServer.now());
				JsonArray records = note.getAsJsonArray("itemList");
				for (JsonElement element : request.getAsJsonArray("data")) {
					JsonObject data = element.getAsJsonObject();
					JsonObject record = find(records, "id", str(request, "questionId"));
					if (record == null) {
						record = new JsonObject();
						record.addProperty("id", nextRecordId(notes));
						records.add(record);
					}
					for (String field : new String[] { "name", "question", "answer" }) {
						record.addProperty(field, str(data, field));
					}
					JsonArray conditions = new JsonArray();
					for (JsonElement picked : data.getAsJsonArray("conditionItemList")) {
						JsonObject item = picked.getAsJsonObject();
						JsonObject condition = new JsonObject();
						condition.addProperty("conditionId", str(item, "id"));
						for (String field : new String[] { "catalog", "itemName", "type" }) {
							condition.addProperty(field, str(item, field));
						}
						conditions.add(condition);
					}
					record.add("conditionItemList", conditions);
				}
				return str(note, "id");
			}
		});
		server.on("clinicalNotesManage", "getNoteOne", new StandInServer.Action() {
			public Object run(JsonObject request) {
				return shown(note(notes, str(request, "id")), true);
			}
		});
		server.on("clinicalNotesManage", "delQuestionItem", new StandInServer.Action() {
			public Object run(JsonObject request) {
				for (JsonElement note : notes) {
					JsonArray records = note.getAsJsonObject().getAsJsonArray("itemList");
					records.remove(find(records, "id", str(request, "questionId")));
				}
				return "";
			}
		});
		server.on("clinicalNotesManage", "delClinicalNote", new StandInServer.Action() {
			public Object run(JsonObject request) {
				notes.remove(note(notes, str(request, "id")));
				return "";
			}
		});
		// conditions (type 1) or think paths (type 2), by catalog
		server.on("clinicalNotesManage", "getConditionItemList", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonArray catalogs = new JsonArray();
				for (JsonElement element : server.list("conditionItems")) {
					JsonObject item = element.getAsJsonObject();
					if (str(item, "type").equals(str(request, "type"))) {
						JsonObject catalog = find(catalogs, "catalog", str(item, "catalog"));
						if (catalog == null) {
							catalog = new JsonObject();
							catalog.addProperty("catalog", str(item, "catalog"));
							catalog.add("data", new JsonArray());
							catalogs.add(catalog);
						}
						catalog.getAsJsonArray("data").add(item);
					}
				}
				return catalogs;
			}
		});
		server.on("clinicalNotesManage", "getDepartList", new StandInServer.Action() {
			public Object run(JsonObject request) {
				return server.list("thinkingDeparts");
			}
		});
		server.on("HealthKonwledge", "getDiseaseListByName", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonArray list = new JsonArray();
				for (JsonElement disease : server.list("diseases")) {
					if (str(disease.getAsJsonObject(), "illName").contains(str(request, "illName"))) {
						list.add(disease);
					}
				}
				return list;
			}
		});
	}

	/** The note as the lists show it (with its count of records), and with the records themselves for one note. */
	private static JsonObject shown(JsonObject note, boolean records) {
		JsonObject shown = note.deepCopy();
		shown.addProperty("count", note.getAsJsonArray("itemList").size());
		if (!records) {
			shown.remove("itemList");
		}
		return shown;
	}

	private static JsonObject note(JsonArray notes, String id) {
		JsonObject note = find(notes, "id", id);
		if (note == null) {
			throw new StandInServer.Refused("该笔记不存在");
		}
		return note;
	}

	/** Records are deleted by their id alone, so their ids are unique over all notes. */
	private static int nextRecordId(JsonArray notes) {
		int max = 0;
		for (JsonElement note : notes) {
			max = Math.max(max, StandInServer.nextId(note.getAsJsonObject().getAsJsonArray("itemList")) - 1);
		}
		return max + 1;
	}
}
