package misc;

import java.awt.Component;
import java.awt.Dialog;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

/** Gestion statique du multilangage sous java.
 */
public class Bundle {
    /**
     * Platform separator, used only for the file-system path below; class-path resource names
     * always use "/".
     */
    public static final String FS = System.getProperty("file.separator");

    /**
     * Searched first by ResourceBundle.getBundle, as a class-path base name relative to the
     * class-path root.
     */
    public static final String bundleClassDir = "data/config/";             // dossier racine
    public static final String bundleSystemDir = "data" + FS + "config" + FS;     //
    /** Finds the bundleSystemDir files in the working directory, for bundles not on the class path. */
    private static final ClassLoader systemDirLoader;
    static {
        try {
            systemDirLoader = new URLClassLoader(new URL[]{new File(Util.PWD).toURI().toURL()});
        } catch (MalformedURLException e) { // a file URI is always a valid URL
            throw new IllegalStateException(e);
        }
    }
    public static final String bundleExt = ".properties";

    public static final String titlePostfix = "Title";
    public static final String actionPrefix = "Action";
    public static final String labelPrefix = "Label";
    public static final String messagePrefix = "Message";
    public static final String exceptionPrefix = "Exception";
    public static final String userPrefix = "User_";
    public static final String enumPrefix = "Enum";
    /**
     * MessageFormat pattern: the doubled apostrophe prints as one, because a single quote starts a
     * quoted section.
     */
    private static final String bundleUseException = "Can''t find token \"{0}\" in Bundle. Continue?";

    /**
     * Maps each token to the application whose bundle defined it. When two applications share a
     * token, the last one loaded wins.
     */
    private static Hashtable<String, String> tokenApplications = new Hashtable<String, String>();
    /**
     * Maps each application name to its bundle for the current locale; its key set is the list of
     * loaded applications.
     */
    private static Hashtable<String, ResourceBundle> applications = new Hashtable<String, ResourceBundle>();

    /** Récuperer la location en cours.
     * @return the location
     */
    public static Locale getLocale() {
        return locale;
    }

    /** Forcer une location à utiliser. (Provoque à terme le rechargement du Bundle)
     * @param the new locale
     */
    public static void setLocale(Locale loc) {
        // Bundles are reloaded first so that the broadcast translates with the new locale. The
        // broadcast runs even when the locale is unchanged.
        resetLocale(loc);
        broadcastBundleReloaded();
    }
    /**
     * Null until initLocale, load or setLocale runs; broadcastBundleReloaded needs it non-null.
     */
    private static Locale locale = null;

    /** Initialiser la location.
     * utilise le fichier de configuration ou la location système.
     */
    private static final void initLocale() {
        // Only the first call reads the configuration; later calls keep whatever locale is
        // current.
        if (locale != null) {
            return;
        }

        Locale loc = Locale.getDefault();
        // Config must already be loaded: Config.getString throws IllegalArgumentException
        // otherwise. A missing Country or Variant makes the constructor throw, and the system
        // default is kept.
        if (Config.getString("Language") != null) {
            try {
                loc = new Locale(Config.getString("Language"), Config.getString("Country"), Config.getString("Variant"));
            } catch (Exception e) {
            }
        }
        resetLocale(loc);
    }

    /** Remetre à jour la location des ressources en cours.
     * @param loc: la nouvelle Location (ou la langue par defaut)
     */
    private static void resetLocale(Locale loc) {
        // The identity test also covers both being null.
        if (locale == loc || (locale != null && locale.equals(loc))) { // la location requise est déjà configurée.
            return;
        }

        // reset the language and update bundles
        Locale.setDefault(loc);
        // Set before the loop, so the new locale is current while bundles reload.
        locale = loc;

        // put only replaces values of existing keys, so the key set is not changed while it is
        // iterated.
        for (String application : applications.keySet()) { // update all applications bundles.
            ResourceBundle b;
            try {
                b = ResourceBundle.getBundle(bundleClassDir + application, loc);
            } catch (MissingResourceException e) { // not on the class path: from the working directory
                b = ResourceBundle.getBundle(bundleSystemDir + application, loc, systemDirLoader);
            }
            applications.put(application, b);
        }
    }

    /** Charger le ressource bundle pour une application du dossier par défaut.
     * @param application: le nom de l'application à charger.
     */
    public static final void load(String application) {
        // Reads the configured locale once; later calls reuse it.
        initLocale();
        load(application, locale);
    }

    /** Charger le ressource bundle pour une application depuis une location spécifigue.
     * @param application: le nom de l'application à charger.
     * @param loc : la location du bundle à charger.
     */
    public static final void load(String application, Locale loc) {
        try {
            // Runs before the "already loaded" check so that a new locale also reloads bundles
            // already present. In that case no broadcast follows.
            resetLocale(loc);

            if (applications.keySet().contains(application)) { // une config existe déjà
                return;
            }

            // charger la config
            ResourceBundle b;
            try {
                b = ResourceBundle.getBundle(bundleClassDir + application, loc);
            } catch (MissingResourceException e) { // not on the class path: from the working directory
                b = ResourceBundle.getBundle(bundleSystemDir + application, loc, systemDirLoader);
            }
            applications.put(application, b);

            // associer les token de cette application à son nom
            for (String token : b.keySet()) {
                // Tokens from this bundle now resolve to this application, overriding earlier
                // owners.
                tokenApplications.put(token, application);
            }

            // Must be read before the broadcast, which writes Language into a loaded Config and so
            // hides its absence.
            boolean needSetLanguage = (Config.getString("Language") == null); // no config !
            broadcastBundleReloaded();
            if (needSetLanguage) {
                // Runs only when no language was saved in the configuration.
                HelpManager.actionLocale(null); // première sauvegarde de la langue
            }
        } catch (RuntimeException e) {
            // Yes keeps running without this bundle; No or closing the dialog rethrows.
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(null, "Would you like to continue?", " Can't load Bundle " + application, JOptionPane.YES_NO_OPTION)) {
                throw e;
            }
        }
    }

    /** trouver les langues disponibles à partir des ressources bundles.
     * @return [locale] liste des locales disponibles.
     */
    public static final Locale[] getApplicationsLocales() {
        // A locale is kept only when every loaded application has its own file named
        // "<application>_<locale>.properties", e.g. "<application>_fr_FR.properties". The base
        // file without a suffix does not count. With no application loaded, every locale is kept.
        Vector<Locale> result = new Vector<Locale>();
        for (Locale locale : getAvailableLocales()) { // pour chaque location du systeme
            boolean haveBundle=true;
            for (String application: applications.keySet()){
                haveBundle=( // tester chaque possibilité
                        ClassLoader.getSystemResource(bundleClassDir + application + "_" + locale + bundleExt) != null ||
                        systemDirLoader.getResource(bundleSystemDir + application + "_" + locale + bundleExt) != null);
                if (!haveBundle) break;
            }
            if (haveBundle){
                result.add(locale);
            }
        }
        Locale[] locales = result.toArray(new Locale[0]);
        // Sorted by locale string, e.g. "en" < "en_GB" < "fr".
        Arrays.sort(locales, new Comparator<Locale>() {

            @Override
            public int compare(Locale o1, Locale o2) {
                return o1.toString().compareTo(o2.toString());
            }
        });
        return locales;
    }

    /** trouver les langues disponibles.
     * @return [locale] liste des locales disponibles.
     */
    public static Locale[] getAvailableLocales() {
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and add would
        // throw.
        ArrayList<Locale> all = new ArrayList(Arrays.asList(Locale.getAvailableLocales()));

        // Locale.Builder accepts only variants of 5 to 8 letters or digits ("gallo" has 5,
        // "breton" 6); a shorter one throws IllformedLocaleException.
        all.add(new Locale.Builder().setLanguage("br").setRegion("FR").setVariant("gallo").build()); // gallo
        all.add(new Locale.Builder().setLanguage("br").setRegion("FR").setVariant("breton").build()); // breton
        
        return all.toArray(new Locale[]{});
    }

    /** trouver les langues disponibles (et classées).
     * @return [locale] liste des locales.
     */
    public static final Locale[] getAllLocales() {
        // getAvailableLocales builds a new array on each call, so sorting it in place affects no
        // other caller.
        Locale[] locales = getAvailableLocales();
        Arrays.sort(locales, new Comparator<Locale>() {

            @Override
            public int compare(Locale o1, Locale o2) {
                return o1.toString().compareTo(o2.toString());
            }
        });
        return locales;
    }

    /** Créer une JComboLanguage
     * @return un JComboBox contenant les locales disponibles.
     */
    public static final JComboBox<String> getJComboFlags(final Locale[] locales) {
        // preparer les données
        ImageIcon[] flags = new ImageIcon[locales.length];
        String[] labels = new String[locales.length];
        // Maps each item string back to its position in locales. Two locales with the same string
        // would both map to the later index.
        final Hashtable<String, Integer> labelIndex = new Hashtable<String, Integer>();
        for (int i = 0; i < locales.length; i++) {
            labelIndex.put(labels[i] = locales[i].toString(), i);
            // Icon name comes from the lower-cased country, e.g. "FR" gives
            // "data/images/flags/fr.png".
            flags[i] = Util.loadImageIcon("data/images/flags/" + locales[i].getCountry().toLowerCase() + ".png");
            // Only a non-null icon gets a description; a null entry simply shows no flag.
            if (flags[i] != null)
                flags[i].setDescription(locales[i].toString());
        }

        JComboBox<String> localesList = new JComboBox<String>(labels);
        localesList.setRenderer(new DefaultListCellRenderer() {

            {
                setOpaque(true);
                setVerticalAlignment(CENTER);
            }

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // value is one of the item strings added at construction; its index selects both
                // the flag and the text.
                Integer selectedIndex = value == null ? null : labelIndex.get(value);
                if (selectedIndex == null) { // not an item: e.g. the blank text that sizes an empty combo
                    return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                }
                if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }

                setIcon(flags[selectedIndex]);
                setText(locales[selectedIndex].toString());

                return this;
            }

            // DefaultListCellRenderer is Serializable.
            private static final long serialVersionUID = 1L;
        });
        return localesList;
    }

    /** trouver la valeur d'une clef.
     * @param id: clef recherchée
     * @return la chaine utilisée pour cette clef.
     */
    public static boolean askBundleUseException = true;

    /**
     * Resolution goes token → application → bundle. An unknown token (null application) and a key
     * missing from the bundle both end in the catch.
     */
    public static final String getString(String id) {
        try {
            return applications.get(tokenApplications.get(id)).getString(id);
        } catch (Exception e) {
            // arreter le programme en cas d'usage de bundle non défini !
            if (askBundleUseException && JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(null, MessageFormat.format(bundleUseException, id), " Bundle corrupted ", JOptionPane.YES_NO_OPTION)) {
                throw new IllegalArgumentException(MessageFormat.format(bundleUseException, id));
            }
            askBundleUseException = false;
            // message par défaut
            System.err.println(id + "= ### Bundle ###");
            // The raw key is shown in place of the text, which makes missing entries visible in
            // the interface.
            return id;
        }
    }

    public static final String getLabel(String id) {
        // e.g. getLabel("Name") looks up "LabelName". Message, Exception and Action use the same
        // prefix scheme.
        return getString(labelPrefix + id);
    }

    public static final String getMessage(String id) {
        return getString(messagePrefix + id);
    }

    public static final String getException(String id) {
        return getString(exceptionPrefix + id);
    }

    public static final String getAction(String id) {
        return getString(actionPrefix + id);
    }

    public static final String getTitle(String id) {
        // Title is a suffix: getTitle("Main") looks up "MainTitle".
        return getString(id + titlePostfix);
    }

    /**
     * Unlike getString, never prompts or prints. A missing "User_<id>" returns id without the
     * prefix.
     */
    public static final String getUser(String id) {
        String userId = userPrefix + id;
        try {
            return applications.get(tokenApplications.get(userId)).getString(userId);
        } catch (Exception e) {
            return id;
        }
    }

    /** trouver la valeur d'une clef pour un tableau enum.
     * @param id: clef recherchée
     * @return la chaine utilisée pour cette clef.
     */
    public static final String getEnum(String enumId, String id) {
        // e.g. getEnum("Color", "RED") looks up "EnumColorRED".
        return getString(enumPrefix + enumId + id);
    }

    /** trouver la valeur d'une clef pour un enum.
     * @param id: clef recherchée
     * @return la chaine utilisée pour cette clef.
     */
    public static final String getEnum(Enum id) {
        // The declaring class, as getClass() of a constant with its own class body is an
        // anonymous subclass with an empty simple name.
        return getEnum(id.getDeclaringClass().getSimpleName(), id.toString());
    }

    /** Créer une JComboEnum.
     * @param enumClass: class du tableau
     * @param selected, ce qui était selectioné.
     * @return un JComboBox contenant la liste des constantes
     */
    public static final JComboBox<String> getEnum(final Class enumClass, Enum selected) {
        final String enumName = enumClass.getSimpleName();
        // Checked before any reflection. Any later failure, including an out-of-range selected
        // index, is reported with the same message.
        if (!enumClass.isEnum()) {
            throw new IllegalArgumentException(enumName + " is not Enum!");
        }
        JComboBox<String> jComboBox = new JComboBox<String>();

        try {
            Object[] values = (Object[]) enumClass.getMethod("values").invoke(null);
            for (Object value : values) {
                jComboBox.addItem(getEnum(enumName, value.toString()));
            }
            jComboBox.setEditable(false);
            if (selected != null) {
                // The ordinal works as an index only because exactly one item was added per
                // constant, in values() order.
                jComboBox.setSelectedIndex(selected.ordinal());
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(enumName + " is not Enum!");
        }

        return jComboBox;
    }

    /** "traduire" le border d'un jComponent.
     * correspond à la traduction du titre de la classe principale.
     */
    public static void setBorder(JComponent jComponent) {
        // Key is the class name from Util.getClassName plus "Title".
        jComponent.setBorder(BorderFactory.createTitledBorder(Bundle.getTitle(Util.getClassName(jComponent.getClass()))));
    }

    /** retraduire le border d'un jComponent.
     * @see setBorder.
     */
    public static void updateBorder(JComponent jComponent) {
        ((TitledBorder) (jComponent.getBorder())).setTitle(Bundle.getTitle(Util.getClassName(jComponent.getClass())));
    }

    /*
     * Bundle Gestionnary
     */
    private static Vector<AbstractButton> allActioners = new Vector<AbstractButton>();
    /**
     * These registries hold strong references, so registered components stay reachable for the
     * whole run.
     */
    private static Vector<AbstractButton> allMenus = new Vector<AbstractButton>();
    /**
     * For the Hashtable registries, registering the same component again replaces its id; in the
     * Vectors it is translated twice.
     */
    private static Hashtable<Dialog, String> allDialogs = new Hashtable<Dialog, String>();
    private static Vector<AbstractButton> allIconToolTips = new Vector<AbstractButton>();
    private static Hashtable<JLabel, String> allLabels = new Hashtable<JLabel, String>();
    private static Hashtable<JComboBox<String>, Class> allEnums = new Hashtable<JComboBox<String>, Class>();

    private static StateNotifier bundleObservable = new StateNotifier();

    private static void broadcastBundleReloaded() {
        // Config.setString throws when no configuration is loaded, hence the guard.
        if (Config.isLoaded()) {
            Config.setString("Country", locale.getCountry());
            Config.setString("Language", locale.getLanguage());
            Config.setString("Variant", locale.getVariant());
        }
        // re-translate all buttons controllers (button, menuitem, ...)
        for (AbstractButton button : allActioners) {
            // Buttons with empty text (icon only) stay empty. A null text is not equal to "", so
            // it is translated.
            if (!"".equals(button.getText())) { // traduire les boutons options, et s'assurer de menu propres
                button.setText(Bundle.getString(actionPrefix + button.getActionCommand()));
            }
        }

        // re-translate all menu
        for (AbstractButton button : allMenus) {
            if (!"".equals(button.getText())) { // traduire les menus et s'assurer de menu propres
                // Menu keys use the suffix form: action command + "Title".
                button.setText(Bundle.getString(button.getActionCommand() + titlePostfix));
            }
        }

        // re-translate all dialogs
        for (Dialog dialog : allDialogs.keySet()) {
            dialog.setTitle(Bundle.getString(allDialogs.get(dialog) + titlePostfix));
        }

        // re-translate all tooltips
        for (AbstractButton button : allIconToolTips) {
            // Tooltips are set whatever the button text is.
            button.setToolTipText(Bundle.getString(actionPrefix + button.getActionCommand()));
        }

        // re-translate all labels
        for (JLabel infoLabel : allLabels.keySet()) {
            infoLabel.setText(Bundle.getString(labelPrefix + allLabels.get(infoLabel)));
        }

        // re-translate all enumCombos
        for (JComboBox<String> combo : allEnums.keySet()) {
            try {
                Class enumClass = allEnums.get(combo);
                String enumName = enumClass.getSimpleName();

                // Saved before removeAllItems, which discards the selection.
                int idx = combo.getSelectedIndex();
                combo.removeAllItems();

                Object[] values = (Object[]) enumClass.getMethod("values").invoke(null);
                for (Object value : values) {
                    combo.addItem(Bundle.getEnum(enumName, value.toString()));
                }
                combo.setEditable(false);
                // An index of -1 leaves the combo with no selection. The catch confines a
                // reflection failure to this combo; a refused missing token stops the broadcast.
                combo.setSelectedIndex(idx);
            } catch (ReflectiveOperationException e) {
            }
        }

        // re-translate all observers
        bundleObservable.broadcastUpdate("Bundle");

    }

    /**
     * Registering does not translate; the text changes only at the next broadcast.
     */
    public static void addLocalizedActioner(AbstractButton button) {
        allActioners.add(button);
    }

    public static void addLocalizedMenu(AbstractButton button) {
        allMenus.add(button);
    }

    public static void addLocalizedDialog(Dialog dialog, String id) {
        allDialogs.put(dialog, id);
    }

    public static void addLocalizedToolTip(AbstractButton button) {
        allIconToolTips.add(button);
    }

    public static void addLocalizedLabel(JLabel label, String id) {
        allLabels.put(label, id);
    }

    public static void addLocalizedEnum(JComboBox comboBox, Class enumClass) {
        allEnums.put(comboBox, enumClass);
    }

    public static void addBundleObserver(Object observer) {
        bundleObservable.addUpdateObserver(observer, "Bundle");
    }
}
