/*
 * Lists the app's sections, each supplying a title from string resources, a drawable icon and a
 * factory for the fragment that shows it. Most constants open a WebViewFragment through
 * Helpers.getWebViewFragment with a URL and JS pair from params and pass themselves as the
 * section. NOTICIAS builds a ContentFragment and AGENDA an EventsFragment instead.
 * Helpers.showFragment calls getFragment to open a section, and the favorites helpers use
 * getEnumName as the preference key and values() for ordering.
 */
package as.asac.colladovillalba.global;

import androidx.fragment.app.Fragment;

import as.asac.colladovillalba.R;
import as.asac.colladovillalba.fragments.ContentFragment;
import as.asac.colladovillalba.fragments.EventsFragment;

import java.util.ArrayList;

public enum SectionsEnum {

    /**
     * Each of the twelve constants overrides getTitle, getFragment and getIcon. Titles are read
     * from resources through App.getContext() on every call, so they follow the currently loaded
     * resources.
     */
    ACTIVIDADES_DEPORTIVAS {
        public String getTitle() {
            return App.getContext().getResources().getString(R.string.main_menu_actividades_deportivas);
        }

        public Fragment getFragment() {
            // Passing this records the section on the WebViewFragment. getFragment returns a new
            // instance on every call, so opening a section never reuses an earlier fragment.
            return Helpers.getWebViewFragment(params.URL_ACTIVIDADES_DEPORTIVAS,params.JS_ACTIVIDADES_DEPORTIVAS,getTitle(),this);
        }

        @Override
        public int getIcon() {
            return R.drawable.main_menu_actividades_deportivas;
        }
    },
    PADRON_MUNICIPAL {
        public String getTitle() {
            return App.getContext().getResources().getString(R.string.main_menu_padron_municipal);
        }

        public Fragment getFragment() {
            return Helpers.getWebViewFragment(params.URL_PADRON_MUNICIPAL,params.JS_PADRON_MUNICIPAL,getTitle(),this);
        }

        @Override
        public int getIcon() {
            return R.drawable.main_menu_padron_municipal;
        }
    },
    CITA_PREVIA {
        public String getTitle() {
            return App.getContext().getResources().getString(R.string.main_menu_cita_previa);
        }

        public Fragment getFragment() {
            return Helpers.getWebViewFragment(params.URL_CITA_PREVIA,params.JS_CITA_PREVIA,getTitle(),this);
        }

        @Override
        public int getIcon() {
            return R.drawable.main_menu_cita_previa;
        }
    },
    IMPUESTOS {
        public String getTitle() {
            return App.getContext().getResources().getString(R.string.main_menu_impuestos);
        }

        public Fragment getFragment() {
            return Helpers.getWebViewFragment(params.URL_IMPUESTOS,params.JS_IMPUESTOS,getTitle(),this);
        }

        @Override
        public int getIcon() {
            return R.drawable.main_menu_impuestos;
        }
    },
    TELEFONOS_INTERES {
        public String getTitle() {
            return App.getContext().getResources().getString(R.string.main_menu_telefonos_interes);
        }

        public Fragment getFragment() {
            return Helpers.getWebViewFragment(params.URL_TELEFONOS_INTERES,params.JS_TELEFONOS_INTERES,getTitle(),this);
        }

        @Override
        public int getIcon() {
            return R.drawable.main_menu_telefonos_interes;
        }
    },
    RESERVA_INSTALACIONES {
        public String getTitle() {
            return App.getContext().getResources().getString(R.string.main_menu_reserva_instalaciones);
        }

        public Fragment getFragment() {
            return Helpers.getWebViewFragment(params.URL_RESERVA_INSTALACIONES,params.JS_RESERVA_INSTALACIONES,getTitle(),this);
        }

        @Override
        public int getIcon() {
            return R.drawable.main_menu_reserva_instalaciones;
        }
    },
    INCIDENCIAS {
        public String getTitle() {
            return App.getContext().getResources().getString(R.string.main_menu_incidencias);
        }

        public Fragment getFragment() {
            return Helpers.getWebViewFragment(params.URL_INCIDENCIAS,params.JS_INCIDENCIAS,getTitle(),this);
        }

        @Override
        public int getIcon() {
            return R.drawable.main_menu_incidencias;
        }
    },
    EMPLEO {
        public String getTitle() {
            return App.getContext().getResources().getString(R.string.main_menu_empleo);
        }

        public Fragment getFragment() {
            return Helpers.getWebViewFragment(params.URL_EMPLEO,params.JS_EMPLEO,getTitle(),this);
        }

        @Override
        public int getIcon() {
            return R.drawable.main_menu_empleo;
        }
    },
    PORTAL {
        public String getTitle() {
            return App.getContext().getResources().getString(R.string.main_menu_portal);
        }

        public Fragment getFragment() {
            return Helpers.getWebViewFragment(params.URL_PORTAL,params.JS_PORTAL,getTitle(),this);
        }

        @Override
        public int getIcon() {
            return R.drawable.main_menu_portal;
        }
    },
    /**
     * SEDE_ELECTRONICA, NOTICIAS and AGENDA use footer-menu title and icon resources instead of
     * main_menu ones.
     */
    SEDE_ELECTRONICA {
        public String getTitle() {
            return App.getContext().getResources().getString(R.string.sede_electronica_title);
        }

        public Fragment getFragment() {
            return Helpers.getWebViewFragment(params.URL_SEDE,params.JS_SEDE,getTitle(),this);
        }

        @Override
        public int getIcon() {
            return R.drawable.main_footer_menu_sede_electronica;
        }
    },
    NOTICIAS {
        public String getTitle() {
            return App.getContext().getResources().getString(R.string.noticias_title);
        }

        public Fragment getFragment() {
            // Builds native content instead of a web view, handing this section and
            // params.STRUCTURE_KEYS_NOTICIAS to the ContentFragment constructor.
            return new ContentFragment(this, params.STRUCTURE_KEYS_NOTICIAS);
        }

        @Override
        public int getIcon() {
            return R.drawable.main_footer_menu_noticias;
        }
    },
    AGENDA {
        public String getTitle() {
            return App.getContext().getResources().getString(R.string.agenda_title);
        }

        public Fragment getFragment() {
            // EventsFragment receives only the section.
            return new EventsFragment(this);
        }

        @Override
        public int getIcon() {
            return R.drawable.main_footer_menu_agenda;
        }
    };


    public String getTitle() {
        // Default title is the raw constant name, for example "PORTAL", used only by a constant
        // that does not override it.
        return this.name();
    }

    public String getEnumName() {
        // Used as the SharedPreferences key for favorites; because it is name(), renaming a
        // constant leaves its stored flag under the old key.
        return this.name();
    }

    public Fragment getFragment() {
        // Default web view uses params.URL_DEFAULT and params.JS_DEFAULT with this constant's
        // title.
        return Helpers.getWebViewFragment(params.URL_DEFAULT,params.JS_DEFAULT,getTitle(),this);
    }

    public ArrayList<SectionsEnum> getSections() {
        // Returns a new empty list each call; no constant overrides it, so every section reports
        // no subsections.
        return new ArrayList<>();
    }


    public int getIcon() {
        // Default icon reuses the portal drawable.
        return R.drawable.main_menu_portal;
    }
}
