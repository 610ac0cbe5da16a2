// Stand-in server (see StandInServer): the doctor's consultation templates (Cure2) - their questions,
// answers with next-question jumps, advice programs with rules - and a template's voice intro, image, description.
package com.rendatia.standin;

import static com.rendatia.standin.StandInServer.find;
import static com.rendatia.standin.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Templates {

	static void register(final StandInServer server) {
		final JsonArray templates = server.list("templates");
		server.on("Cure2", "getMyTemplateList", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonArray list = new JsonArray();
				for (JsonElement element : templates) {
					JsonObject template = element.getAsJsonObject();
					if (str(template, "doctorId").equals(str(request, "userId"))
							&& str(template, "type").equals(str(request, "templateType"))
							&& str(template, "name").contains(str(request, "keyWords"))) {
						JsonObject item = new JsonObject();
						for (String field : new String[] { "id", "name", "type", "templateImagepath", "description" }) {
							item.add(field, template.get(field));
						}
						list.add(item);
					}
				}
				return list;
			}
		});
		server.on("Cure2", "getTemplate", new StandInServer.Action() {
			public Object run(JsonObject request) {
				return template(templates, str(request, "templateId"));
			}
		});
		// the advice program's text (kept as {"body": ...}) and images
		server.on("Cure2", "updateProgram", new StandInServer.Action() {
			public Object run(JsonObject request) {
				for (JsonElement template : templates) {
					JsonObject program = find(template.getAsJsonObject().getAsJsonArray("programList"), "id",
							str(request, "programId"));
					if (program != null) {
						JsonObject body = new JsonObject();
						body.addProperty("body", str(request, "content"));
						program.addProperty("program_json", body.toString());
						program.addProperty("imagePaths", str(request, "imagePaths"));
						return "修改成功";
					}
				}
				throw new StandInServer.Refused("没有这个干预方案");
			}
		});
		// "NAL" stands for empty
		server.on("dPExchangeManage", "addOrUpdateTemplateAudio", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonObject template = template(templates, str(request, "templateId"));
				template.addProperty("audioPath", nal(str(request, "audioPath")));
				template.addProperty("templateImagepath", nal(str(request, "imagePath")));
				template.addProperty("description", nal(str(request, "description")));
				return "";
			}
		});
		server.on("dPExchangeManage", "getTemplateAudio", new StandInServer.Action() {
			public Object run(JsonObject request) {
				return str(template(templates, str(request, "programId")), "audioPath");
			}
		});
		server.on("dPExchangeManage", "deleteTemplateAudio", new StandInServer.Action() {
			public Object run(JsonObject request) {
				template(templates, str(request, "id")).addProperty("audioPath", "");
				return "";
			}
		});
	}

	private static String nal(String value) {
		return value.equals("NAL") ? "" : value;
	}

	private static JsonObject template(JsonArray templates, String id) {
		JsonObject template = find(templates, "id", id);
		if (template == null) {
			throw new StandInServer.Refused("没有这个模板");
		}
		return template;
	}
}
