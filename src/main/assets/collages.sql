-- Layouts, in-app products, backgrounds and presets of collages.db. CollageDbHelper drops these
-- four tables and runs this script on every create and upgrade: one statement per line ending in
-- ";", blank lines and "--" lines are skipped.
--
-- layout: the reads go by column number, so the order of the columns matters.
--   images_count  photos the layout holds; _index its place among the layouts for that count
--   shuffled      1 shows the "new" badge
--   info          the layout key (presets, analytics); NULL opens the editor without presets
--   type          1 = a Lua script (models.LuaLayout), one rect cell per rect() call
--                 2 = a JSON array of {"data": SVG path, "extra": "scale [offsetX offsetY]"}; the
--                     path is in a 250 x 250 space, each entry is one cell
--                 3 = a JSON array of Lua scripts; each script gives one cell made of its rects
--   inapp_product_id  the product that unlocks the layout, NULL when free
--   data          the script / JSON of the type; params the cells' ClipParams JSON or NULL
-- Lua scripts call rect(left, top, right, bottom) with fractions 0..1 of the collage; they may use
-- loops and the math, string and table libraries.
CREATE TABLE layout (_id INTEGER PRIMARY KEY AUTOINCREMENT, images_count INTEGER NOT NULL, _index INTEGER NOT NULL, shuffled INTEGER NOT NULL DEFAULT 0, info TEXT, type INTEGER NOT NULL, inapp_product_id TEXT, data TEXT NOT NULL, params TEXT);
CREATE TABLE inapp (_id INTEGER PRIMARY KEY AUTOINCREMENT, inapp_product_id TEXT NOT NULL UNIQUE, price TEXT, is_paid_up INTEGER NOT NULL DEFAULT 0, inapp_purchase_data TEXT, inapp_signature TEXT);
CREATE TABLE background (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL, is_new INTEGER NOT NULL DEFAULT 0, uri TEXT NOT NULL);
CREATE TABLE preset (_id INTEGER PRIMARY KEY AUTOINCREMENT, layout_info TEXT NOT NULL, _order INTEGER NOT NULL, data TEXT NOT NULL);

-- one photo
INSERT INTO layout (images_count, _index, shuffled, info, type, inapp_product_id, data, params) VALUES (1, 0, 0, 'one_full', 1, NULL, 'rect(0, 0, 1, 1)', NULL);
INSERT INTO layout (images_count, _index, shuffled, info, type, inapp_product_id, data, params) VALUES (1, 1, 1, 'one_diamond', 2, NULL, '[{"data": "M 125,0 L 250,125 125,250 0,125 z"}]', NULL);
INSERT INTO layout (images_count, _index, shuffled, info, type, inapp_product_id, data, params) VALUES (1, 2, 0, NULL, 3, NULL, '["rect(0, 0, 1, 0.5) rect(0, 0.5, 0.5, 1)"]', '{"margin": 0.1}');

-- two photos
INSERT INTO layout (images_count, _index, shuffled, info, type, inapp_product_id, data, params) VALUES (2, 0, 0, 'two_columns', 1, NULL, 'for i = 0, 1 do rect(i / 2, 0, (i + 1) / 2, 1) end', NULL);
INSERT INTO layout (images_count, _index, shuffled, info, type, inapp_product_id, data, params) VALUES (2, 1, 0, 'two_rows', 1, 'layouts_pro', 'for i = 0, 1 do rect(0, i / 2, 1, (i + 1) / 2) end', NULL);
INSERT INTO layout (images_count, _index, shuffled, info, type, inapp_product_id, data, params) VALUES (2, 2, 1, 'two_diagonal', 2, NULL, '[{"data": "M 0,0 L 250,0 0,250 z"}, {"data": "M 250,0 L 250,250 0,250 z"}]', NULL);
INSERT INTO layout (images_count, _index, shuffled, info, type, inapp_product_id, data, params) VALUES (2, 3, 0, NULL, 3, NULL, '["rect(0, 0, 1, 0.5) rect(0, 0.5, 0.5, 1)", "rect(0.5, 0.5, 1, 1)"]', NULL);

-- three photos
INSERT INTO layout (images_count, _index, shuffled, info, type, inapp_product_id, data, params) VALUES (3, 0, 0, 'three_left_big', 1, NULL, 'rect(0, 0, 0.5, 1) rect(0.5, 0, 1, 0.5) rect(0.5, 0.5, 1, 1)', NULL);
INSERT INTO layout (images_count, _index, shuffled, info, type, inapp_product_id, data, params) VALUES (3, 1, 0, 'three_columns', 1, NULL, 'for i = 0, 2 do rect(i / 3, 0, (i + 1) / 3, 1) end', '{"margin": 0.1, "radius": 0.2}');
INSERT INTO layout (images_count, _index, shuffled, info, type, inapp_product_id, data, params) VALUES (3, 2, 1, 'three_slanted', 2, 'layouts_pro', '[{"data": "M 0,0 L 100,0 70,250 0,250 z"}, {"data": "M 100,0 L 180,0 150,250 70,250 z"}, {"data": "M 180,0 L 250,0 250,250 150,250 z"}]', NULL);
INSERT INTO layout (images_count, _index, shuffled, info, type, inapp_product_id, data, params) VALUES (3, 3, 0, NULL, 3, NULL, '["rect(0, 0, 1, 1 / 3) rect(0, 1 / 3, 1 / 3, 1)", "rect(1 / 3, 1 / 3, 1, 2 / 3)", "rect(1 / 3, 2 / 3, 1, 1)"]', NULL);

-- four photos
INSERT INTO layout (images_count, _index, shuffled, info, type, inapp_product_id, data, params) VALUES (4, 0, 0, 'four_grid', 1, NULL, 'for r = 0, 1 do for c = 0, 1 do rect(c / 2, r / 2, (c + 1) / 2, (r + 1) / 2) end end', NULL);
INSERT INTO layout (images_count, _index, shuffled, info, type, inapp_product_id, data, params) VALUES (4, 1, 0, 'four_rows', 1, NULL, 'for i = 0, 3 do rect(0, i / 4, 1, (i + 1) / 4) end', NULL);
INSERT INTO layout (images_count, _index, shuffled, info, type, inapp_product_id, data, params) VALUES (4, 2, 1, 'four_pinwheel', 2, NULL, '[{"data": "M 0,0 L 250,0 125,125 z"}, {"data": "M 250,0 L 250,250 125,125 z"}, {"data": "M 250,250 L 0,250 125,125 z"}, {"data": "M 0,250 L 0,0 125,125 z"}]', NULL);
INSERT INTO layout (images_count, _index, shuffled, info, type, inapp_product_id, data, params) VALUES (4, 3, 0, 'four_blocks', 3, 'layouts_pro', '["rect(0, 0, 0.5, 0.25) rect(0, 0.25, 0.25, 0.5)", "rect(0.5, 0, 1, 0.5)", "rect(0.25, 0.25, 0.5, 0.5) rect(0, 0.5, 0.5, 1)", "rect(0.5, 0.5, 1, 1)"]', NULL);

-- in-app products: the pack of all layouts and every product a layout names; none is paid
INSERT INTO inapp (inapp_product_id, price, is_paid_up) VALUES ('layout_pack', NULL, 0);
INSERT INTO inapp (inapp_product_id, price, is_paid_up) VALUES ('layouts_pro', NULL, 0);

-- backgrounds: type 0 colours (color://RRGGBB, color://0 is transparent), type 1 patterns
-- (patterns://<drawable>, with the drawable <name>_preview as its thumbnail)
INSERT INTO background (type, is_new, uri) VALUES (0, 0, 'color://ffffff');
INSERT INTO background (type, is_new, uri) VALUES (0, 0, 'color://000000');
INSERT INTO background (type, is_new, uri) VALUES (0, 0, 'color://0');
INSERT INTO background (type, is_new, uri) VALUES (0, 0, 'color://f44336');
INSERT INTO background (type, is_new, uri) VALUES (0, 0, 'color://2196f3');
INSERT INTO background (type, is_new, uri) VALUES (0, 1, 'color://4caf50');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://pattern_dots');
INSERT INTO background (type, is_new, uri) VALUES (1, 1, 'patterns://pattern_stripes');
-- editor: the patterns whose sizes BitmapStickerDrawable knows
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://blue_and_green_dots_pattern');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://blue_and_red_hearts_pattern');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://blue_dots_pattern');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://blue_jeans_pattern');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://canvas_texture_light_brown');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://canvas_texture_white');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://cell_fabric_pattern');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://colorful_crazy_ellipse_pattern');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://colorful_crazy_rounded_rectangle_pattern');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://colorful_crazy_stripes_pattern');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://desert_sand_texture');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://elegant_floral_hearts_pattern');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://elegant_flowers_pattern');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://green_and_white_polka_dots');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://mint_green_chevron_stripes');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://paper_pattern_blue_cell');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://red_brick_pattern');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://retro_polka_dots');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://vintage_polka_dots_pattern');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://white_and_pink_hearts_pattern');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://white_and_red_hearts_pattern');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://white_flowes_on_red_bg');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://retro_stripes_pattern');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://cups_pattern');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://halloween_bat');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://halloween_bat_blue');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://halloween_boo');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://halloween_dots');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://halloween_eyes');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://halloween_pumpkin');
INSERT INTO background (type, is_new, uri) VALUES (1, 0, 'patterns://halloween_spider');

-- presets: data is model.Preset's JSON
INSERT INTO preset (layout_info, _order, data) VALUES ('one_full', 0, '{"clip_params": {"margin": 0.1, "radius": 0.1, "outer_margin": 0.1, "shadow": 0.5, "blur_size": 0}, "background": "color://ffffff"}');
INSERT INTO preset (layout_info, _order, data) VALUES ('one_full', 1, '{"clip_params": {"margin": 0, "radius": 0, "outer_margin": 0, "shadow": 0.5, "blur_size": 0}, "background": "color://000000"}');
INSERT INTO preset (layout_info, _order, data) VALUES ('two_columns', 0, '{"clip_params": {"margin": 0.2, "radius": 0, "outer_margin": 0, "shadow": 0.5, "blur_size": 0}, "background": "color://ffffff"}');
INSERT INTO preset (layout_info, _order, data) VALUES ('two_columns', 1, '{"clip_params": {"margin": 0.3, "radius": 0.5, "outer_margin": 0.2, "shadow": 0.5, "blur_size": 0}, "background": "patterns://pattern_dots"}');
INSERT INTO preset (layout_info, _order, data) VALUES ('three_left_big', 0, '{"clip_params": {"margin": 0.2, "radius": 0.2, "outer_margin": 0.1, "shadow": 0.5, "blur_size": 0}, "background": "color://2196f3"}');
INSERT INTO preset (layout_info, _order, data) VALUES ('four_grid', 0, '{"clip_params": {"margin": 0.1, "radius": 0, "outer_margin": 0, "shadow": 0.5, "blur_size": 0}, "background": "color://ffffff"}');
INSERT INTO preset (layout_info, _order, data) VALUES ('four_grid', 1, '{"clip_params": {"margin": 0.2, "radius": 0.3, "outer_margin": 0.1, "shadow": 0.5, "blur_size": 0}, "background": "patterns://pattern_stripes"}');
