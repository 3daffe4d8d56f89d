package locator;

/**
 * What the current run of the app noted about the purchase offer it showed (price, count,
 * label); reset starts afresh. Nothing is noted until an offer records its info.
 */
public class Session {

    private Info info;

    public Info getInfo() {
        return info;
    }

    public void reset() {
        info = null;
    }

    public static class Info {
        private final String price;
        private final int count;
        private final String label;

        public Info(String price, int count, String label) {
            this.price = price;
            this.count = count;
            this.label = label;
        }

        public String getPrice() {
            return price;
        }

        public int getCount() {
            return count;
        }

        public String getLabel() {
            return label;
        }
    }
}
