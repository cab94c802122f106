package org.welmeno.inmotion.core;

import java.util.Hashtable;

/**
 * This class allows to use localized strings
 */

public class LocalizedBundle {	
	// Cache of bundles
	private static Hashtable cache = new Hashtable();
		
	protected Hashtable strings = new Hashtable();
	
	private LocalizedBundle parent;
	
	protected LocalizedBundle() {
		
	}
	
	/**
	  * Looks up a value in the named bundle
	  */
	public static Object lookup(String bundleName, String key) {		
		LocalizedBundle bundle;
		
		// Synchronize the access to the cache
		// multiple bundles maybe instantiated
		// at the same time
		synchronized (cache) {
			// Lookup in the cache
			bundle = (LocalizedBundle)cache.get(bundleName);
						
			// Only a bundle that some class resolved is cached, so a name with no class is looked
			// up again on every call.
			if (bundle == null) {
				bundle = loadBundle(bundleName);
			}
		}
				
		// If no class is found for the name or any locale suffix, bundle is null and this call
		// throws NullPointerException.
		return bundle.getValue(key);
	}
	
	public static String getString(String bundleName, String key) {
		// The cast fails with ClassCastException if the stored value under this key is not a
		// String.
		return (String)lookup(bundleName, key);
	}
	
	/**
	 * Builds a parent chain from most to least specific, e.g. name_en_US -> name_en -> name, and
	 * skips any level whose class cannot be instantiated.
	 */
	public static LocalizedBundle loadBundle(String bundleName) {
		LocalizedBundle bundle = null;

		// Get current locale
		final LocaleInfo locale = LocaleInfo.getCurrent();
		String language = locale.getLanguage();
		String country = locale.getCountry();

		// Try to instantiate the default locale
		try {
			// The base class is tried first so that it becomes the root of the fallback chain.
			bundle = (LocalizedBundle)Class.forName(bundleName).newInstance();
		} catch (Exception e) {
		}

		if (language != null) {
			// Try to instantiate the language specific bundle
			try {
				LocalizedBundle languageBundle = (LocalizedBundle)Class.forName(bundleName + '_' + language).newInstance();
				// The parent may be null when the base class is missing; getValue then stops at
				// this bundle.
				languageBundle.setParent(bundle);
				bundle = languageBundle;
			} catch (Exception e) {
			}

			if (country != null) {			
				// Try to instantiate the localized bundle
				try {
					// The country class is tried even if the language class failed, and then
					// chains straight to the base bundle.
					LocalizedBundle localizedBundle = (LocalizedBundle)Class.forName(bundleName + '_' + language + '_' + country).newInstance();
					localizedBundle.setParent(bundle);
					bundle = localizedBundle;
				} catch (Exception e) {
				}
			}
		}

		
		if (bundle != null) {
			// This put is not guarded here; it is under the cache lock only when called from
			// lookup.
			cache.put(bundleName, bundle);
		}

		return bundle;
	}
	
	protected void setParent(LocalizedBundle parent) {
		this.parent = parent;
	}

	/**
	 * Walks up the parent chain until a non-null value is found; returns null if no level has the
	 * key.
	 */
	public Object getValue(String key) {
		Object o = null;
		
		if (strings != null) {
			o = strings.get(key);
		}
		
		if (o == null && parent != null) {
			o = parent.getValue(key);
		}
		
		return o;
	}
	
	/**
	 * Same lookup as getValue, but the result is cast to String.
	 */
	public String getText(String key) {
		Object o = null;

		if (strings != null) {
			o = strings.get(key);
		}

		if (o == null && parent != null) {
			o = parent.getValue(key);
		}

		return (String)o;
	}
	
	/**
	 * An instance of this class provides locale information.
	 */
	public static class LocaleInfo  {
		private String language = "en";  // Language in en_US
		private String country = "US";   // Country in en_US
		/**
		 * Default locale is en-US until setCurrent replaces it.
		 */
		private static LocaleInfo current = new LocaleInfo("en-US");

		public LocaleInfo(String language, String country) {
			this.language = language;
			this.country = country;
		}

		/**
		 * Parses "ll-CC" or "ll-CC-variant"; e.g. "pt-BR-x" gives language "pt", country "BR".
		 * With no '-' the en/US defaults stay.
		 */
		public LocaleInfo(String localeName) {
			if (localeName != null) {
				int separator = localeName.indexOf('-');
	
				if (separator != -1) {
					this.language = localeName.substring(0, separator);
					String country = localeName.substring(separator + 1);
					separator = country.indexOf('-');
		
					if (separator == -1) {
						this.country = country;
					} else {
						this.country = country.substring(0, separator);
					}
				}
	
				System.out.println("language = " + language);
				System.out.println("country = " + country);
			}
		}

		/**
		 * Gets language
		 * @return language
		 */
		public String getLanguage() {
			return language;
		}

		/**
		 * Gets country
		 * @return country
		 */
		public String getCountry() {
			return country;
		}
		
		public static LocaleInfo getCurrent() {
			return current;
		}
		
		public static void setCurrent(LocaleInfo locale) {
			current = locale;
		}
	}
}
