/*
 * Holds one int, fixed at construction, with no setter.
 */
package jp.tjkapp.adfurikunsdk;

class ValueHolder {
    private int value;

    public ValueHolder(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }
}
