-- The sticker collection that stickers.db starts with (StickersDatabase runs this script; a
-- statement ends with the line that ends in ";"). The catalog sync adds to it later.
-- is_loaded: stickers on the device; is_paid: the group must be bought; g_icon: the sticker shown
-- for the group; is_new: "new" badge; event: holidays ("halloween|autumn") that rank it first.
CREATE TABLE sticker_collection_group (_id INTEGER PRIMARY KEY AUTOINCREMENT, g_name TEXT NOT NULL UNIQUE, title TEXT, is_loaded INTEGER NOT NULL DEFAULT 0, is_paid INTEGER NOT NULL DEFAULT 0, g_icon TEXT, is_new INTEGER NOT NULL DEFAULT 0, apk_id_suffix TEXT, _order INTEGER NOT NULL DEFAULT 0);
CREATE TABLE sticker_collection (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, group_id INTEGER NOT NULL REFERENCES sticker_collection_group(_id), event TEXT);
INSERT INTO sticker_collection_group (_id, g_name, title, is_loaded, is_paid, g_icon, is_new, apk_id_suffix, _order) VALUES (1, 'popular', '{"en":"Popular"}', 1, 0, 'star', 0, NULL, 1);
INSERT INTO sticker_collection_group (_id, g_name, title, is_loaded, is_paid, g_icon, is_new, apk_id_suffix, _order) VALUES (2, 'animals', '{"en":"Animals"}', 0, 0, 'cat', 1, 'animals', 2);
INSERT INTO sticker_collection_group (_id, g_name, title, is_loaded, is_paid, g_icon, is_new, apk_id_suffix, _order) VALUES (3, 'party', '{"en":"Party"}', 0, 1, 'crown', 0, 'party', 3);
INSERT INTO sticker_collection (name, group_id, event) VALUES ('star', 1, NULL);
INSERT INTO sticker_collection (name, group_id, event) VALUES ('heart', 1, 'valentine');
INSERT INTO sticker_collection (name, group_id, event) VALUES ('smile', 1, NULL);
INSERT INTO sticker_collection (name, group_id, event) VALUES ('cat', 2, 'halloween');
INSERT INTO sticker_collection (name, group_id, event) VALUES ('dog', 2, NULL);
INSERT INTO sticker_collection (name, group_id, event) VALUES ('crown', 3, NULL);
INSERT INTO sticker_collection (name, group_id, event) VALUES ('cake', 3, 'christmas');
