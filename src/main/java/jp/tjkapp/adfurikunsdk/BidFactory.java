/*
 * Creates bids and prices them: createBid makes a bid with no floor, Bid sorts highest price
 * first, and a bid's charged price comes from its own price and floor through computeFinalPrice or
 * from the runner-up's price through applySecondPrice. Both routes go through adjustPrice, and
 * finalPrice stays 0.0 until one of them runs.
 */
package jp.tjkapp.adfurikunsdk;

import java.lang.reflect.Field;

class BidFactory {
    public Bid createBid(double price){
        return new Bid(price, 0.0);
    }

    protected class Bid implements Comparable<Bid> {
        private double price;
        private double floorPrice;
        private double finalPrice;

        public Bid(double price, double floorPrice){
            this.price = price;
            this.floorPrice = floorPrice;
            finalPrice = 0.0;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Class: " + getClass().getCanonicalName() + "\n");
            sb.append("Settings:\n");
            // Lists every declared field by reflection, and for String[] values also writes out
            // the items.
            for (Field field :  getClass().getDeclaredFields() ) {
                try {
                    field.setAccessible(true);
                    sb.append(field.getName() + " = " + field.get(this) + "\n");
                    if(field.get(this).getClass().getName().equals("[Ljava.lang.String;")){
                        sb.append("data:[");
                        for(String item : (String[])field.get(this)){
                            sb.append(item + ",");
                        }
                        sb.append("]\n");
                    }
                } catch (IllegalAccessException e) {
                    sb.append(field.getName() + " = access denied\n");
                }
            }
            return sb.toString();
        }

        /**
         * With the threshold on and no usable floor (zero, negative or above target), the result
         * is 90% of target, so 100 gives 90. Otherwise the fallback is raised by 1.0 only when
         * target exceeds it by more than 1.0: target 5.0 and fallback 3.0 give 4.0, while target
         * 3.5 gives 3.0.
         */
        private double adjustPrice(double target, double fallback, boolean applyThreshold){
            if(applyThreshold && (fallback <= 0 || fallback > target)){
                return target * 0.9;
            }

            double nextFallback;
            if( target - fallback > 1.0){
                nextFallback = fallback + 1.0;
            }else{
                nextFallback = fallback;
            }

            return nextFallback;
        }

        @Override
        public int compareTo(Bid bid) {
            // The arguments are swapped, so sorting puts the highest price first.
            return Double.compare(bid.getPrice(), this.price);
        }

        public double getPrice(){
            return price;
        }

        public double getFinalPrice(){
            return finalPrice;
        }

        public void applySecondPrice(Bid first){
            double basePrice = first.price;
            first.finalPrice = adjustPrice(basePrice, this.price, false);
        }

        public void computeFinalPrice(){
            finalPrice = adjustPrice(this.price, floorPrice, true);
        }
    }
}
