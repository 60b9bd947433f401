/*
 * Recognises attribute value templates and pulls out their braced expressions.
 * checkAttributeValueTemplate accepts a non-null string containing "{" whose braces balance, using
 * a recursive scan with a stack of open brackets. expressionsFromAttributeValueTemplate returns an
 * empty list unless that check passes, then cuts the string at each bracket pair.
 */
package de.lanritro.designer.esb.xsl.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AttributeValueTemplateUtil {

    public static enum Bracket {
        /**
         * The last two numbers are offsets added to the opening and closing index when extracting;
         * 1,1 keeps one brace on each side, so "{{x}}" yields "{x}".
         */
        DOUBLE_CURLY("{{", "}}", 1, 1),
        SINGLE_CURLY("{", "}", 1, 0);
        String openingBracket;
        String closingBracket;
        int substringStart;
        int substringEnd;

        Bracket(String o, String c, int s, int e) {
            openingBracket = o;
            closingBracket = c;
            substringStart = s;
            substringEnd = e;
        }
    }

    public static boolean checkAttributeValueTemplate(String input) {
        if (input == null)
            return false;
        if (!input.contains("{"))
            return false;
        if (checkParantheses(new Stack<String>(), input))
            return true;
        return false;
    }

    private static boolean checkParantheses(Stack<String> stack,
            String input) {
        if (input.isEmpty())
            return stack.empty();

        // DOUBLE_CURLY is tried before SINGLE_CURLY, so "{{" is taken as one token; "{a}" pushes
        // "{", skips a, pops on "}" and ends with an empty stack.
        for (Bracket br : Bracket.values()) {
            if (input.startsWith(br.openingBracket)) {
                // An opening bracket cannot appear directly inside the same kind, so "{a{b}}" is
                // rejected.
                if (!stack.isEmpty() && stack.peek().equals(br.openingBracket))
                    return false;
                stack.push(br.openingBracket);
                return checkParantheses(stack,
                        input.substring(br.openingBracket.length()));
            } else if (input.startsWith(br.closingBracket)) {
                if (!stack.isEmpty() && br.openingBracket.equals(stack.peek())) {
                    stack.pop();
                    return checkParantheses(stack,
                            input.substring(br.closingBracket.length()));
                }
                return false;
            }
        }
        return checkParantheses(stack,
                input.substring(1));
    }

    public static List<String> expressionsFromAttributeValueTemplate(String input) {
        List<String> result = new ArrayList<>();
        if (input == null || !checkAttributeValueTemplate(input))
            return result;
        String subAttribut = input;
        while (!subAttribut.isEmpty()) {
            for (int i = 0; i < Bracket.values().length; i++) {
                Bracket br = Bracket.values()[i];
                int opening = subAttribut.indexOf(br.openingBracket);
                int closing = subAttribut.indexOf(br.closingBracket);
                if (opening != -1 && closing != -1) {
                    // For "x{a}y{b}" the single pair gives opening 1 and closing 3, adding "a" and
                    // leaving "y{b}", which the next pass turns into "b".
                    result.add(subAttribut.substring(opening
                            + br.substringStart,
                            closing + br.substringEnd));
                    subAttribut = subAttribut.substring(closing
                            + br.closingBracket.length());
                } else if (i == Bracket.values().length - 1)
                    return result;
            }
        }
        return result;
    }
}
