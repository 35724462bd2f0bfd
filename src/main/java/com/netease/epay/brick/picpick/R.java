package com.netease.epay.brick.picpick;

public final class R {
    public static final class layout {
        public static final int epaypp_activity_image_picker=0x7f0700d6;

        public static final int epaypp_id_crop_activity=0x7f0700d7;

        public static final int epaypp_id_preview_activity=0x7f0700d8;

        public static final int epaypp_id_take_photo_activity=0x7f0700d9;

        public static final int epaypp_id_take_photo_view=0x7f0700da;

        public static final int epaypp_image_picker_camera_item=0x7f0700db;

        public static final int epaypp_image_picker_folder_item=0x7f0700dc;

        public static final int epaypp_image_picker_image_item=0x7f0700dd;

        public static final int epaypp_popup_window_image_folder=0x7f0700de;

    }
    public static final class id {
        public static final int crop_contaier=0x7f0602a0;

        public static final int fl_title=0x7f0602c3;

        public static final int folder_count=0x7f0602c4;

        public static final int folder_image=0x7f0602c5;

        public static final int folder_list=0x7f0602c6;

        public static final int folder_name=0x7f0602c7;

        public static final int id_back_take_photo=0x7f0602ca;

        public static final int id_crop_cancel=0x7f0602cb;

        public static final int id_crop_confirm=0x7f0602cc;

        public static final int id_crop_image=0x7f0602cd;

        public static final int id_crop_rotate=0x7f0602ce;

        public static final int id_flash_light=0x7f0602cf;

        public static final int id_preview_image=0x7f0602d0;

        public static final int id_preview_take_photo=0x7f0602d1;

        public static final int id_preview_use_photo=0x7f0602d2;

        public static final int id_take_photo_action=0x7f0602d3;

        public static final int id_take_photo_cancel=0x7f0602d4;

        public static final int id_take_photo_card=0x7f0602d5;

        public static final int id_take_photo_example=0x7f0602d6;

        public static final int id_take_photo_frame=0x7f0602d7;

        public static final int id_take_photo_surface=0x7f0602d8;

        public static final int id_take_photo_title=0x7f0602d9;

        public static final int image_folder_content=0x7f0602db;

        public static final int image_grid_list=0x7f0602dc;

        public static final int image_picker_image=0x7f0602dd;

        public static final int iv_back=0x7f0602f1;

        public static final int tv_title=0x7f06039c;

    }
    public static final class color {
        public static final int epaypp_999_gray=0x7f0300fc;

        public static final int epaypp_bg_gray=0x7f0300fd;

        public static final int epaypp_card_crop_bg=0x7f0300fe;

        public static final int epaypp_click_gray=0x7f0300ff;

        public static final int epaypp_qr_code_finder_mask=0x7f030100;

        public static final int epaypp_select_dc_color=0x7f030101;

    }
    public static final class string {
        public static final int epaypp_all_image=0x7f080214;

        public static final int epaypp_app_name=0x7f080215;

        public static final int epaypp_back_facing_camera_not_exist=0x7f080216;

        public static final int epaypp_camera_not_detected=0x7f080217;

        public static final int epaypp_file_path_is_null=0x7f080218;

        public static final int epaypp_id_avatar_layer=0x7f080219;

        public static final int epaypp_id_guohui_layer=0x7f08021a;

        public static final int epaypp_loading=0x7f08021b;

        public static final int epaypp_open_back_facing_camera_fail=0x7f08021c;

        public static final int epaypp_take_photo_fail=0x7f08021d;

        public static final int epaypp_take_photo_save_fail=0x7f08021e;

        public static final int epaypp_taking_photo=0x7f08021f;

        public static final int epaypp_toke_photo_image=0x7f080220;

    }
    public static final class drawable {
        public static final int epaypp_back_arrow=0x7f050250;

        public static final int epaypp_bg_dash_grep=0x7f0501fb;

        public static final int epaypp_camera_flash_off=0x7f050251;

        public static final int epaypp_camera_flash_on=0x7f050252;

        public static final int epaypp_iamge_id_renxiang=0x7f050253;

        public static final int epaypp_id_camera_take_photo=0x7f050254;

        public static final int epaypp_id_take_photo_bg=0x7f0501fc;

        public static final int epaypp_image_camera=0x7f050255;

        public static final int epaypp_image_default_bg=0x7f0501fd;

        public static final int epaypp_image_guohui=0x7f050256;

        public static final int epaypp_image_rotate_90=0x7f050257;

        public static final int epaypp_jiahao=0x7f050258;

        public static final int epaypp_jianhao=0x7f050259;

    }
}
