/*
 * Maps an adapter name to a class name. A name like "API_X" gains this package's prefix, giving
 * "jp.tjkapp.adfurikunsdk.API_X"; a name with a dot, or null, passes through.
 */
package jp.tjkapp.adfurikunsdk;

/**
 * Turns the adapter name the ad settings give (e.g. "API_YDN") into a class name in this package;
 * a name with a dot is taken as a full class name.
 */
class AdapterNameResolver {
    static String resolve(String adapterClassName) {
        if (adapterClassName == null || adapterClassName.indexOf('.') >= 0) {
            return adapterClassName;
        }
        return AdapterNameResolver.class.getPackage().getName() + "." + adapterClassName;
    }
}
