/*
 * Restricts which digit keys a numeric segment offers, so that the typed value stays between a
 * lower and an upper bound, and reports whether the entered value is in range. On every call,
 * getRegex recomputes minDigit and maxDigit, using findMinValidDigit and findMaxValidDigit to try
 * each candidate digit at the edit point. buildRegex then turns those two digits into a one-key
 * pattern, optionally allowing the separator placeholder of findHead(). A segment with a
 * findHead() acts as the integer part and one with a findTail() as the fraction part; boundValue
 * and buildBoundary join both segments' contents or bounds with a '.' so comparisons cover the
 * whole decimal number.
 */
package com.obrilio.android.lib.keyboard.mask;

public class BoundedNumericMask extends NumericMask {

    /**
     * Digit range for the next key. It is reset to "-1" at the start of every getRegex call, and
     * "-1" means not chosen yet, which makes buildRegex fall back to any digit.
     */
    private String maxDigit = "9";
    private String minDigit = "0";
    /**
     * Bounds for this segment alone, with -1 meaning no bound; as MaskHandler.createMask sets
     * them, a fraction segment holds the digits after the point as an int. Other nodes read
     * minBound as getTrailingCount and maxBound as getLeadingCount.
     */
    private final int minBound;
    private final int maxBound;

    BoundedNumericMask(int maxLenght, int minBound, int maxBound, int cursorPosition) {
        super(maxLenght, cursorPosition);

        this.minBound = minBound;
        this.maxBound = maxBound;
    }

    @Override
    public String getRegex() {
        // Resetting first keeps a digit chosen by an earlier call from carrying into this one.
        this.minDigit = "-1";
        this.maxDigit = "-1";

        //Used for when there are no bounds regarding the maximum and minimum value
        if(minBound == -1 && maxBound == -1) {
            // With no bounds of its own, a fraction segment is limited only by the integer-part
            // segment that nextAfterTail finds, which the cast below requires to be a
            // BoundedNumericMask.
            if(findTail() != null) {
                BoundedNumericMask mask = (BoundedNumericMask)nextAfterTail();

                // Example: with an integer maxBound of 99, integer content "98" allows any digit
                // here, while "99" is not below the bound and allows only "0".
                if (mask.content.toString().length() == 0 || Double.parseDouble(mask.content.toString()) < mask.maxBound || mask.maxBound == -1) {
                    return "[0-9]";

                } else {
                    return "[0]";
                }

            } else {
                return "[0-9]";
            }

        } else {

            if(content.length() == 0) { //This is the initial value

                // The lowest first digit becomes minBound's leading digit when minBound fills the
                // whole segment and the segment after it is not an input segment, or when this is
                // a fraction and the integer part equals its own lower bound (matchesBound(2)).
                // Example: minBound 15 with maxLength 2 gives "1"; otherwise "0".
                if((String.valueOf(minBound).length() == maxLength && (hasPrevious() && !previous.isInputSegment()) && minBound > 0) ||
                        (findTail() != null && (findTail().hasNext() && (matchesBound(2)) && minBound > 0))) {

                    this.minDigit = String.valueOf(minBound).substring(0, 1);

                } else {
                    this.minDigit = "0";
                }

                // The highest first digit becomes maxBound's leading digit, for example "5" for 59
                // in a two-digit segment. This applies when maxBound fills the segment and either
                // this is not a fraction with minBound having at least as many digits, or the
                // integer part sits at its upper bound (matchesBound(1)). It also applies when the
                // following segment is an input segment; every case needs maxBound > 0.
                if(((String.valueOf(maxBound).length() == maxLength && ((findTail() == null &&
                        String.valueOf(minBound).length() >= String.valueOf(maxBound).length()) ||
                        (findTail() != null && findTail().hasNext() && matchesBound(1)))) ||
                        (hasPrevious() && previous.isInputSegment()) || (findTail() != null && (findTail().hasNext() && matchesBound(1)))) && maxBound > 0) {

                    this.maxDigit = String.valueOf(maxBound).substring(0, 1);

                } else {
                    this.maxDigit = "9";
                }

            } else if(hasPrevious() && (!hasPrevious() || previous.isInputSegment())) {

                if (findTail() != null) {
                    String newDigit = findMinValidDigit(content, minBound);

                    if(newDigit.equals("-1")) {
                        this.minDigit = "0";

                    } else {
                        this.minDigit = newDigit;
                    }

                } else {
                    this.minDigit = "0";
                }

            } else {
                // A "-1" here means no digit meets the lower bound at this point, so only the
                // escaped separator is offered, or nothing when there is no head.
                String newDigit = findMinValidDigit(content, minBound);

                if(newDigit.equals("-1")) {
                    return findHead() != null ? ("\\" + findHead().placeholder) : "";
                }

                this.minDigit = newDigit;
            }

            // The upper digit is recomputed once content exists and fits the segment, or whenever
            // an input segment follows. A "-1" again leaves only the separator or nothing.
            if((content.toString().length() > 0 && maxLength >= content.toString().length())
                    || (hasPrevious() && (previous.isInputSegment()))) {

                this.maxDigit = findMaxValidDigit(content, maxBound);

                if(maxDigit.equals("-1")) {
                    return findHead() != null ? ("\\" + findHead().placeholder) : "";
                }
            }

            return buildRegex(findHead());
        }
    }

    /**
     * Requires findTail() to be non-null. It returns findTail().next, or the node after that when
     * findTail().next is an input segment; callers read its content and bounds as the integer part
     * of a fraction.
     */
    public MaskNode nextAfterTail() {
        return findTail().next.isInputSegment() ? findTail().next.next : findTail().next;
    }

    /**
     * Checks if the current mask has a value that can be parsed or if its neighbouring segment has a value
     * that can be parsed based on the contents of the values
     * @return returns true if any of them are parsable values or false if neither have a parsable value
     */
    public boolean hasParsableValue() {
        MaskNode vacant = findNeighbor();

        // An empty segment with a numeric neighbour still returns true.
        return (content != null && content.length() > 0 && isNumeric(content.toString())) ||
                (vacant != null && vacant.content != null && vacant.content.length() > 0 && isNumeric(vacant.content.toString()));
    }

    /**
     * Checks min <= value <= max on the combined decimals from boundValue. Example: integer bounds
     * 1..99 and fraction bounds 5..25, with content "12" and neighbour "3", give value 12.3, min
     * 1.5 and max 99.25, so the result is true. A segment with no bounds, whose neighbour is
     * missing or also unbounded, is always in bounds.
     */
    private boolean inBounds() {
        MaskNode vacant = findNeighbor();

        Double value = boundValue(this, vacant, 0);
        Double max = boundValue(this, vacant, 1);
        Double min = boundValue(this, vacant, 2);

        return (minBound == -1 && maxBound == -1 && (vacant == null || (vacant.getLeadingCount() == -1 && vacant.getTrailingCount() == -1))) || (value <= max && value >= min);
    }

    /**
     * Finds the numeric segment on the other side of the separator. It starts from the head node,
     * or else the tail node, and takes that node's previous; if that is this segment, it turns to
     * the node's next side instead, skipping one input segment. Returns null when there is neither
     * head nor tail.
     */
    private MaskNode findNeighbor() {
        MaskNode vacant = null;
        MaskNode h = null;

        if(findHead() != null) {
            h = findHead();

        } else if(findTail() != null) {
            h = findTail();
        }

        if(h != null) {
            if (h.hasPrevious()) {
                vacant = h.previous;
            }

            if (vacant != null && vacant.equals(this)) {
                if (h.hasNext() && h.next.isInputSegment()) {
                    vacant = h.next.next;

                } else if (h.hasNext() && !h.next.isInputSegment()) {
                    vacant = h.next;
                }
            }
        }

        return vacant;
    }

    public static boolean isNumeric(String string) {

        // Anything Double.parseDouble accepts counts, including surrounding whitespace, "NaN" and
        // exponent forms such as "1e3".
        boolean numeric = false;

        try {
            Double.parseDouble(string);
            numeric = true;

        } catch (NumberFormatException e) {
            //Do nothing
        }

        return numeric;

    }

    /**
     * Both getters report the values chosen by the last getRegex call, not NumericMask's own
     * fields.
     */
    @Override
    protected String getMaxDigit() {
        return maxDigit;
    }

    @Override
    protected String getMinDigit() {
        return minDigit;
    }

    /**
     * Turns minDigit and maxDigit into the key pattern. The alternative of h's escaped placeholder
     * is offered only when the content is empty or already reaches minBound, so a value below
     * minBound is not followed by the separator. Example: digits 1 and 5 with a head whose
     * placeholder is '.' give ([1-5]|\.).
     */
    private String buildRegex(MaskNode h) {
        if(!minDigit.equals("-1") && !maxDigit.equals("-1")) {
            // When only 0 fits and no input segment follows, no digit is offered at all: only the
            // separator, or an empty pattern.
            if (minDigit.equals("0") && maxDigit.equals("0") && hasPrevious() && !previous.isInputSegment()) {

                if (h != null && (content.toString().length() == 0 || (content.toString().length() > 0 && Double.valueOf(content.toString()) >= minBound))) {
                    return "\\" + h.placeholder;

                } else {
                    return "";
                }

            } else if (hasPrevious() && (!hasPrevious() || previous.isInputSegment())) {
                // This branch is reached only when hasPrevious() && previous.isInputSegment()
                // holds.
                if (content.toString().length() > 0 && inBounds()) {
                    if (h != null) {
                        String out = "(" + "[" + minDigit + "-" + maxDigit + "]";

                        // The condition reduces to value < minBound, and in that case the
                        // separator is withheld.
                        if (content.toString().length() != 0 && (content.toString().length() <= 0 || !(Double.valueOf(content.toString()) >= minBound))) {
                            out += ")";

                        } else {
                            out += "|" + "\\" + h.placeholder + ")";
                        }

                        return out;
                    }

                } else if (content.toString().length() > 0 && !inBounds()) {
                    // Even out of bounds, the separator is still offered when the content equals
                    // minBound, which is what getTrailingCount returns here.
                    if (findHead() != null && Double.parseDouble(content.toString()) == getTrailingCount()) {
                        return "([" + minDigit + "-" + maxDigit + "]|\\" + h.placeholder + ")";
                    }
                }

                return "[" + minDigit + "-" + maxDigit + "]";

            } else {
                return "(" + "[" + minDigit + "-" + maxDigit + "]" + ((h != null && (content.toString().length() == 0 || (content.toString().length() > 0 && Double.valueOf(content.toString()) >= minBound)))
                        ? ("|" + "\\" + h.placeholder + ")") : ")");
            }

        } else {

            // Reached when either digit is still "-1": any digit, plus the separator if there is a
            // head.
            if(h != null) {
                return "([0-9]|" + "\\" + h.placeholder + ")";
            }

            return "[0-9]";
        }
    }

    /**
     * Tells whether the integer-part segment from nextAfterTail holds exactly its upper bound
     * (field 1, via getLeadingCount) or its lower bound (field 2, via getTrailingCount). A null
     * node, empty content or any other field gives false. The Double is unboxed, so the comparison
     * is numeric: "07" matches 7. Requires findTail() to be non-null.
     */
    public boolean matchesBound(int field) {
        MaskNode node = nextAfterTail();

        boolean out = true;

        if(node != null && node.content.length() > 0) {
            switch (field) {
                case 1:
                    if(Double.valueOf(node.content.toString()) != node.getLeadingCount()) {
                        out = false;
                    }

                    break;
                case 2:
                    if(Double.valueOf(node.content.toString()) != node.getTrailingCount()) {
                        out = false;
                    }

                    break;
                default:
                    return false;
            }

        } else {
            return false;
        }

        return out;
    }

    @Override
    public boolean isFilled() {
        // The segment counts as filled once either side holds a number and the combined value is
        // within bounds.
        return hasParsableValue() && inBounds();
    }

    /**
     * Builds a number for field 0 (content), 1 (upper bounds, via getLeadingCount) or 2 (lower
     * bounds, via getTrailingCount); any other field gives 0.0. With a neighbour, the integer part
     * goes before the point, and a fraction's empty content or -1 bound becomes "0". Example:
     * integer "12" with fraction "3" gives 12.3 for field 0. Without a neighbour, or with neither
     * head nor tail, only this segment's own content or bound is used.
     */
    private static Double boundValue(MaskNode boundedNode, MaskNode neighbor, int field) {
        Double bound;

        if(neighbor == null) {

            switch (field) {
                case 0:
                    bound = Double.valueOf(boundedNode.content.toString());
                    break;
                case 1:
                    bound = (double) boundedNode.getLeadingCount();
                    break;
                case 2:
                    bound = (double) boundedNode.getTrailingCount();
                    break;
                default:
                    bound = Double.valueOf("0.0");
            }

            return bound;
        }

        if(boundedNode.findHead() != null) {
            switch (field) {
                case 0:
                    bound = Double.parseDouble(boundedNode.content.toString() + "." + (neighbor.content.toString().length() > 0 ? neighbor.content.toString() : "0"));
                    break;
                case 1:
                    bound = Double.valueOf(String.valueOf(boundedNode.getLeadingCount()) + "." + (neighbor.getLeadingCount() != -1 ? String.valueOf(neighbor.getLeadingCount()) : "0"));
                    break;
                case 2:
                    bound = Double.valueOf(String.valueOf(boundedNode.getTrailingCount()) + "." + (neighbor.getTrailingCount() != -1 ? String.valueOf(neighbor.getTrailingCount()) : "0"));
                    break;
                default:
                    bound = Double.valueOf("0.0");
            }

        } else if(boundedNode.findTail() != null){
            switch (field) {
                case 0:
                    bound = Double.valueOf(neighbor.content.toString() + "." + (boundedNode.content.toString().length() > 0 ? boundedNode.content.toString() : "0"));
                    break;
                case 1:
                    bound = Double.valueOf(String.valueOf(neighbor.getLeadingCount()) + "." + (boundedNode.getLeadingCount() != -1 ? String.valueOf(boundedNode.getLeadingCount()) : "0"));
                    break;
                case 2:
                    bound = Double.valueOf(String.valueOf(neighbor.getTrailingCount()) + "." + (boundedNode.getTrailingCount() != -1 ? String.valueOf(boundedNode.getTrailingCount()) : "0"));
                    break;
                default:
                    bound = Double.valueOf("0.0");
            }

        } else {
            switch (field) {
                case 0:
                    bound = Double.valueOf(boundedNode.content.toString());
                    break;
                case 1:
                    bound = (double) boundedNode.getLeadingCount();
                    break;
                case 2:
                    bound = (double) boundedNode.getTrailingCount();
                    break;
                default:
                    bound = Double.valueOf("0.0");
            }
        }

        return bound;
    }

    /**
     * Joins the integer-part content found from the tail with regionMax as the digits after the
     * point, skipping one input segment as nextAfterTail does. Example: "12" and "3" give 12.3,
     * and an empty integer part gives 0.3. Returns null without a tail, so callers use it only on
     * fraction segments.
     */
    private static Double buildBoundary(String regionMax, MaskNode node) {
        if(node.findTail() != null && !node.findTail().next.isInputSegment()) {

            if(node.findTail().next.content.toString().length() > 0) {
                return Double.valueOf(node.findTail().next.content.toString() + "." + regionMax);
            } else {
                return Double.valueOf("0." + regionMax);
            }

        } else if (node.findTail() != null && node.findTail().next.isInputSegment()) {

            if(node.findTail().next.next.content.toString().length() > 0) {
                return Double.valueOf(node.findTail().next.next.content.toString() + "." + regionMax);
            } else {
                return Double.valueOf("0." + regionMax);
            }

        } else {
            return null;
        }
    }

    /**
     * Returns the largest digit that, placed at the edit point of region, keeps the value at or
     * below the bound, or "-1" if even 0 exceeds it. Candidates run upward from 0 and the loop
     * stops at the first one over the bound, with the last accepted candidate kept in
     * unionBuilder. Integer and standalone segments compare against fieldBound; fraction segments
     * compare buildBoundary's combined number with the combined upper bound.
     */
    private String findMaxValidDigit(StringBuilder region, int fieldBound) {
        int offset = -1;

        String maxval = "-1";

        Double node = boundValue(this, findNeighbor(), 1);

        // offset is 0 while inserting (priority 1 in MaskHandler.insertChar) and -1 while deleting
        // (priority -1). It shifts where the append-or-insert choice below is made.
        if(getPriority() != -1) {
            offset = 0;
        }

        StringBuilder unionBuilder = new StringBuilder();

        for(int index = 0; index <= 9; index++) {
            StringBuilder builder = new StringBuilder();
            builder.append(region);

            String builderVal;
            // The candidate is appended when the shifted edit offset is at or past the content
            // end; otherwise it is inserted there, with the index clamped to 0.
            if(getDepth() - start + offset >= region.length()) {
                builderVal = builder.append(index).toString();

            } else {
                builderVal = builder.insert((getDepth() - start + getPriority()) < 0 ? 0 : (getDepth() - start + getPriority()), index).toString();
            }

            if((findHead() == null && findTail() == null) || (findHead() != null && findTail() == null)) {
                if (Double.valueOf(builderVal) <= fieldBound) {
                    maxval = String.valueOf(index);
                    unionBuilder.setLength(0);
                    unionBuilder.append(builderVal);

                } else {
                    break;
                }

            } else if(findTail() != null) {
                Double union = buildBoundary(builderVal, this);

                if(union <= node) {
                    maxval = String.valueOf(index);
                    unionBuilder.setLength(0);
                    unionBuilder.append(builderVal);

                } else {
                    break;
                }
            }
        }

        // For an integer part whose fraction neighbour already holds more than its own upper
        // bound, the best candidate is checked again with that fraction attached. Example: bound
        // 99.25, integer content "9" and fraction "30": candidate "99" passes alone, but 99.30 >
        // 99.25, so "8" is returned.
        if(findHead() != null && findHead().hasPrevious() && findHead().previous.content.toString().length() > 0
                && Double.valueOf(findHead().previous.content.toString()) > findHead().previous.getLeadingCount() && !maxval.equals("-1")) {

            if(Double.valueOf(unionBuilder.append("." + findHead().previous.content.toString()).toString()) > node) {
                return String.valueOf(Integer.valueOf(maxval) - 1);
            }
        }

        return maxval;
    }

    /**
     * Returns the lowest digit at the edit point for which the value still meets fieldBound. It
     * returns "0" when enough positions remain, and "-1" when no branch applies. region must be
     * non-empty, since it is parsed as a number.
     */
    private String findMinValidDigit(StringBuilder region, int fieldBound) {

        int offset = -1;

        if(getPriority() != -1) {
            offset = 0;
        }

        String minval = "-1";

        Double node = boundValue(this, findNeighbor(), 2);

        double lower = Double.valueOf(region.toString());

        // Leading zeros are allowed while more positions remain than the bound has digits.
        // Example: maxLength 4, bound 15 and region "0" leave 3 positions, which is more than 2.
        if(lower == 0 && (maxLength - region.length()) > String.valueOf(fieldBound).length() &&
                this.isInputSegment()) {

            minval = "0";

        } else if(region.length() < maxLength - String.valueOf(fieldBound).length() &&
                ((hasPrevious() && !previous.isInputSegment()) || !hasPrevious())) {

            // Also "0" when region is still shorter than maxLength minus the bound's digit count
            // and no input segment follows.
            minval = "0";

        } else if(region.length() == maxLength - String.valueOf(fieldBound).length() && lower == 0 && minBound > 0 && findTail() == null) {
            // A segment with a tail is a fraction, whose bound only holds together with the
            // integer part, so it goes on to the scan below instead.
            minval = String.valueOf(minBound).substring(0, 1);

        } else if(region.length() + 1 >= String.valueOf(fieldBound).length()) {

            // Scans from 9 downward, keeping each candidate that still meets the bound, so the
            // last kept index is the smallest valid one. Example: standalone segment, maxLength 2,
            // bound 15, region "1": 19 down to 15 qualify, 14 does not and is full length, so "5"
            // is returned.
            StringBuilder builder = new StringBuilder();

            for(int index = 9; index >= 0; index--) {
                builder.setLength(0);
                builder.append(region);
                String builderVal;

                if(getDepth() - start + offset >= region.length()) {
                    builderVal = builder.append(index).toString();

                } else {
                    builderVal = builder.insert((getDepth() - start + getPriority()) < 0 ? 0 : (getDepth() - start + getPriority()), index).toString();
                }

                if(((findHead() == null && findTail() == null) || (findHead() != null && findTail() == null))
                        && Double.valueOf(builderVal) >= fieldBound) {
                    minval = String.valueOf(index);

                } else if(findTail() != null && buildBoundary(builderVal, this) >= node) {
                    minval = String.valueOf(index);

                } else {
                    // Stop unless a shorter value below the bound can still grow
                    if(((findHead() != null || findTail() != null) && (findHead() == null || findHead().next.isInputSegment() || findTail() != null))
                            || !(Double.valueOf(builderVal) < fieldBound) || builderVal.length() >= maxLength) {
                        return minval;
                    }

                    minval = "0";
                }
            }
        }

        return minval;
    }

    /**
     * Other nodes read this segment's maxBound as its leading count and its minBound as its
     * trailing count; boundValue and matchesBound rely on that mapping.
     */
    @Override
    protected int getLeadingCount() {
        return maxBound;
    }

    @Override
    protected int getTrailingCount() {
        return minBound;
    }
}
