package as.asac.colladovillalba;

public final class R {

    private R() {
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int activity_wrapper_fragment = 2131427357;
        public static final int document_item = 2131427374;
        public static final int drawer_header = 2131427375;
        public static final int fragment_content = 2131427376;
        public static final int fragment_content_detail = 2131427377;
        public static final int fragment_events = 2131427378;
        public static final int fragment_events_detail = 2131427379;
        public static final int fragment_gallery = 2131427380;
        public static final int fragment_gallery_item = 2131427381;
        public static final int fragment_header = 2131427382;
        public static final int fragment_notifications = 2131427383;
        public static final int fragment_web_view = 2131427384;
        public static final int fragment_wheather = 2131427385;
        public static final int main_menu_item = 2131427391;
        public static final int notifications_header_view = 2131427453;
        public static final int notifications_switch_view = 2131427454;
        public static final int rv_content_item = 2131427455;
        public static final int rv_events_item = 2131427456;

        private layout() {
        }
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int grey = 2131034215;
        public static final int header_green = 2131034216;
        public static final int header_green_darker = 2131034217;
        public static final int hint_text = 2131034220;
        public static final int ic_launcher_background = 2131034221;
        public static final int icons_tint_color = 2131034222;
        public static final int link = 2131034223;
        public static final int main_footer_menu_center_bg = 2131034559;
        public static final int main_footer_menu_left_bg = 2131034560;
        public static final int main_footer_menu_right_bg = 2131034561;
        public static final int purple_200 = 2131034758;
        public static final int purple_500 = 2131034759;
        public static final int purple_700 = 2131034760;
        public static final int teal_200 = 2131034773;
        public static final int teal_700 = 2131034774;
        public static final int white = 2131034777;

        private color() {
        }
    }

    public static final class drawable {
        public static final int add_calendar_event = 2131165304;
        public static final int arrow_left_circle = 2131165305;
        public static final int arrow_right_circle = 2131165306;
        public static final int back_arrow = 2131165309;
        public static final int circle_bg = 2131165318;
        public static final int close = 2131165319;
        public static final int date = 2131165339;
        public static final int default_image = 2131165340;
        public static final int drawer_menu_icon = 2131165346;
        public static final int gallery_white = 2131165347;
        public static final int ic_launcher_background = 2131165354;
        public static final int ic_launcher_foreground = 2131165355;
        public static final int localizacion = 2131165364;
        public static final int logo_colladovillalba = 2131165365;
        public static final int main_footer_menu_agenda = 2131165377;
        public static final int main_footer_menu_noticias = 2131165378;
        public static final int main_footer_menu_sede_electronica = 2131165379;
        public static final int main_menu_actividades_deportivas = 2131165380;
        public static final int main_menu_cita_previa = 2131165381;
        public static final int main_menu_empleo = 2131165382;
        public static final int main_menu_impuestos = 2131165383;
        public static final int main_menu_incidencias = 2131165384;
        public static final int main_menu_padron_municipal = 2131165385;
        public static final int main_menu_portal = 2131165386;
        public static final int main_menu_reserva_instalaciones = 2131165387;
        public static final int main_menu_telefonos_interes = 2131165388;
        public static final int map_marker = 2131165389;
        public static final int nav_notificaciones = 2131165437;
        public static final int pdf_icon = 2131165451;
        public static final int section_fav_icon = 2131165452;
        public static final int section_fav_icon_fill = 2131165453;
        public static final int share = 2131165454;
        public static final int weather_default_icon = 2131165458;
        public static final int white_cursor = 2131165459;

        private drawable() {
        }
    }

    public static final class id {
        public static final int activity_wrapper_layout = 2131230791;
        public static final int add_calendar_button_image = 2131230793;
        public static final int arrow_left_button_image = 2131230806;
        public static final int arrow_right_button_image = 2131230807;
        public static final int back_container = 2131230814;
        public static final int close_button_image = 2131230848;
        public static final int constraintLayout = 2131230854;
        public static final int content_card = 2131230858;
        public static final int content_empty_text = 2131230859;
        public static final int content_header_frame = 2131230860;
        public static final int content_image = 2131230861;
        public static final int content_layout = 2131230862;
        public static final int content_recycler_view = 2131230863;
        public static final int content_share_button = 2131230864;
        public static final int content_subtitle = 2131230865;
        public static final int content_swipe_container = 2131230866;
        public static final int content_text_content = 2131230867;
        public static final int content_thumbnail = 2131230868;
        public static final int content_title = 2131230869;
        public static final int divider = 2131230901;
        public static final int document_image = 2131230902;
        public static final int document_title = 2131230903;
        public static final int documents_container = 2131230904;
        public static final int documents_wrapper = 2131230905;
        public static final int documents_wrapper_title = 2131230906;
        public static final int drawer_footer_text = 2131230915;
        public static final int drawer_header_icon = 2131230916;
        public static final int drawer_layout = 2131230917;
        public static final int drawer_nav = 2131230918;
        public static final int drawer_toggle = 2131230919;
        public static final int event_date_icon = 2131230933;
        public static final int event_duration = 2131230934;
        public static final int event_image = 2131230935;
        public static final int event_location = 2131230936;
        public static final int event_location_icon = 2131230937;
        public static final int event_map = 2131230938;
        public static final int event_text_content = 2131230939;
        public static final int event_title = 2131230940;
        public static final int events_card = 2131230941;
        public static final int events_duration = 2131230942;
        public static final int events_empty_text = 2131230943;
        public static final int events_header_frame = 2131230944;
        public static final int events_layout = 2131230945;
        public static final int events_location = 2131230946;
        public static final int events_recycler_view = 2131230947;
        public static final int events_search_category = 2131230948;
        public static final int events_search_input = 2131230949;
        public static final int events_search_wrapper = 2131230950;
        public static final int events_search_wrapper_dates = 2131230951;
        public static final int events_search_wrapper_dates_from_input = 2131230952;
        public static final int events_search_wrapper_dates_from_label = 2131230953;
        public static final int events_search_wrapper_dates_to_input = 2131230954;
        public static final int events_search_wrapper_dates_to_label = 2131230955;
        public static final int events_share_button = 2131230956;
        public static final int events_swipe_container = 2131230957;
        public static final int events_thumbnail = 2131230958;
        public static final int events_title = 2131230959;
        public static final int fav_container = 2131230964;
        public static final int footer_menu_agenda = 2131230977;
        public static final int footer_menu_agenda_image = 2131230978;
        public static final int footer_menu_agenda_text = 2131230979;
        public static final int footer_menu_noticias = 2131230980;
        public static final int footer_menu_noticias_image = 2131230981;
        public static final int footer_menu_noticias_text = 2131230982;
        public static final int footer_menu_sede = 2131230983;
        public static final int footer_menu_sede_image = 2131230984;
        public static final int footer_menu_sede_text = 2131230985;
        public static final int footer_wrapper = 2131230986;
        public static final int gallery_button_image = 2131230991;
        public static final int gallery_item_image = 2131230992;
        public static final int gallery_pager = 2131230993;
        public static final int gallery_progress = 2131230994;
        public static final int go_back_image = 2131230997;
        public static final int guideline = 2131231004;
        public static final int header_back = 2131231005;
        public static final int header_container = 2131231006;
        public static final int header_fav = 2131231007;
        public static final int header_title = 2131231008;
        public static final int location_divider = 2131231043;
        public static final int location_wrapper = 2131231044;
        public static final int main_cl = 2131231046;
        public static final int main_menu_item_icon = 2131231047;
        public static final int main_menu_item_text = 2131231048;
        public static final int main_menu_item_wrapper = 2131231049;
        public static final int main_title = 2131231050;
        public static final int nav_group_item = 2131231111;
        public static final int nav_motificaciones = 2131231112;
        public static final int notifications_header_frame = 2131231131;
        public static final int notifications_header_title = 2131231132;
        public static final int notifications_recycler_view = 2131231133;
        public static final int notifications_switch_view = 2131231134;
        public static final int rv_sections_menu = 2131231168;
        public static final int sections_wrapper = 2131231204;
        public static final int settings_header_layout = 2131231208;
        public static final int settings_switch_layout = 2131231209;
        public static final int share_button_container = 2131231210;
        public static final int share_button_image = 2131231211;
        public static final int title_wrapper = 2131231286;
        public static final int toggle_wraper = 2131231288;
        public static final int weather_container = 2131231314;
        public static final int weather_day_text = 2131231315;
        public static final int weather_fragment_container = 2131231316;
        public static final int weather_icon = 2131231317;
        public static final int weather_max = 2131231318;
        public static final int weather_max_label = 2131231319;
        public static final int weather_min = 2131231320;
        public static final int weather_min_label = 2131231321;
        public static final int weather_temperature = 2131231322;
        public static final int weather_wrapper = 2131231323;
        public static final int web_view = 2131231324;
        public static final int web_view_progress = 2131231325;
        public static final int webview_header_frame = 2131231326;

        private id() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_foreground = 2131623937;
        public static final int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;

        private xml() {
        }
    }

    public static final class menu {
        public static final int drawer_menu = 2131558400;

        private menu() {
        }
    }

    public static final class string {
        public static final int a_adir_al_calendario = 2131820544;
        public static final int abrir_men_lateral = 2131820572;
        public static final int agenda_title = 2131820573;
        public static final int anterior = 2131820575;
        public static final int app_name = 2131820576;
        public static final int atras = 2131820578;
        public static final int ayuntamiento_de_collado_villalba = 2131820579;
        public static final int boton_compartir = 2131820580;
        public static final int calendario = 2131820587;
        public static final int cerrar = 2131820588;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131820593;
        public static final int compartir = 2131820612;
        public static final int contenido = 2131820613;
        public static final int contenido_del_evento = 2131820614;
        public static final int contenido_del_events_content = 2131820615;
        public static final int default_web_client_id = 2131820616;
        public static final int descripcion = 2131820617;
        public static final int desde = 2131820618;
        public static final int document_title = 2131820619;
        public static final int documentos = 2131820620;
        public static final int duracion_evento = 2131820621;
        public static final int empty_search_text = 2131820622;
        public static final int empty_text = 2131820623;
        public static final int error_abrir_enlace = 2131820625;
        public static final int error_generico = 2131820626;
        public static final int error_loading_elements = 2131820628;
        public static final int error_ssl = 2131820629;
        public static final int error_ssl_continue = 2131820630;
        public static final int error_ssl_continue_ko = 2131820631;
        public static final int error_ssl_continue_ok = 2131820632;
        public static final int error_ssl_continue_title = 2131820633;
        public static final int escriba_para_filtrar_el_listado = 2131820634;
        public static final int eventos = 2131820635;
        public static final int favoritas = 2131820639;
        public static final int favoritos = 2131820640;
        public static final int fecha = 2131820642;
        public static final int filtro_de_tipo_evento = 2131820643;
        public static final int fragment_title_events_content = 2131820644;
        public static final int galeria = 2131820645;
        public static final int gcm_defaultSenderId = 2131820646;
        public static final int google_api_key = 2131820647;
        public static final int google_app_id = 2131820648;
        public static final int google_crash_reporting_api_key = 2131820649;
        public static final int google_storage_bucket = 2131820650;
        public static final int hasta = 2131820651;
        public static final int icono_pdf = 2131820654;
        public static final int imagen_del_evento = 2131820655;
        public static final int listado_eventos = 2131820657;
        public static final int localizacion = 2131820658;
        public static final int main_header_title = 2131820670;
        public static final int main_menu_actividades_deportivas = 2131820671;
        public static final int main_menu_cita_previa = 2131820672;
        public static final int main_menu_empleo = 2131820673;
        public static final int main_menu_impuestos = 2131820674;
        public static final int main_menu_incidencias = 2131820675;
        public static final int main_menu_item_text_default = 2131820676;
        public static final int main_menu_padron_municipal = 2131820677;
        public static final int main_menu_portal = 2131820678;
        public static final int main_menu_reserva_instalaciones = 2131820679;
        public static final int main_menu_telefonos_interes = 2131820680;
        public static final int max = 2131820703;
        public static final int min = 2131820704;
        public static final int nav_notificaciones = 2131820767;
        public static final int noticias_title = 2131820768;
        public static final int notificaciones_title = 2131820769;
        public static final int notifications_categories_title_events = 2131820770;
        public static final int notifications_categories_title_news = 2131820771;
        public static final int project_id = 2131820777;
        public static final int sede_electronica_title = 2131820782;
        public static final int seleccione_tipo_evento = 2131820783;
        public static final int share_content_title = 2131820784;
        public static final int share_event_title = 2131820785;
        public static final int siguiente = 2131820788;
        public static final int sin_ubicacion = 2131820789;
        public static final int subtitulo = 2131820791;
        public static final int temperatura_default = 2131820792;
        public static final int tiempo = 2131820793;
        public static final int titulo = 2131820794;
        public static final int titulo_evento = 2131820795;
        public static final int titulo_events_content = 2131820796;
        public static final int ubicacion_evento = 2131820797;
        public static final int versionName = 2131820798;
        public static final int web_view_intent_add_image_title = 2131820799;

        private string() {
        }
    }

    public static final class style {
        public static final int NavigationDivider = 2131886384;
        public static final int SearchView = 2131886416;
        public static final int Theme_ColladoVillalba = 2131886617;

        private style() {
        }
    }
}
