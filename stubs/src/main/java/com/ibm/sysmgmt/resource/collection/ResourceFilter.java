package com.ibm.sysmgmt.resource.collection;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/*
 * Stand-in for the platform's resource collection model: selects resources by type, internal ids, a
 * filter string over their properties, and relationship and resource clauses. The filter string takes
 * Name='value', Name!=value, Name contains 'text', Name starts-with 'text', Name array-contains value, Name is-null, !, && , || and parentheses.
 */
public class ResourceFilter {
    /** Resource types and their supertype in the platform's resource model: a filter on the supertype selects them too. */
    private static final Map<String, String> SUPERTYPES = Map.of("NumericSensor", "Sensor");
    private final String resourceType;
    private String filterString;
    private final Set<Long> internalIds = new LinkedHashSet<Long>();
    private final List<RelationshipFilterClause> relationshipClauses = new ArrayList<RelationshipFilterClause>();
    private final List<ResourceFilterClause> resourceClauses = new ArrayList<ResourceFilterClause>();

    public ResourceFilter(String resourceType) {
        this(resourceType, null, null);
    }

    public ResourceFilter(String resourceType, String namespace, String filterString) {
        this.resourceType = resourceType;
        this.filterString = filterString;
    }

    public void setFilterString(String filterString) { this.filterString = filterString; }

    public void addInternalId(long internalId) { internalIds.add(internalId); }

    public void addRelationshipFilterClause(RelationshipFilterClause clause) { relationshipClauses.add(clause); }

    public List<RelationshipFilterClause> getRelationshipFilterClauses() { return relationshipClauses; }

    public void addResourceFilterClause(ResourceFilterClause clause) { resourceClauses.add(clause); }

    public List<ResourceFilterClause> getResourceFilterClauses() { return resourceClauses; }

    /** True when the type, the ids and the filter string match; the clauses are the cache's to check. */
    public boolean matchesOwnTerms(ResourceInstance resource) {
        if (resourceType != null && !resourceType.isEmpty() && !resourceType.equals(resource.getResourceType())
                && !resourceType.equals(SUPERTYPES.get(resource.getResourceType()))) {
            return false;
        }
        if (!internalIds.isEmpty() && !internalIds.contains(resource.getInternalId())) {
            return false;
        }
        return evaluate(filterString, resource::getProperty);
    }

    /** Evaluates a filter string against the properties that the lookup gives. */
    public static boolean evaluate(String filter, Function<String, Property> properties) {
        if (filter == null || filter.trim().isEmpty()) {
            return true;
        }
        Parser parser = new Parser(filter, properties);
        boolean result = parser.or();
        parser.skip();
        if (parser.pos != filter.length()) {
            throw new IllegalArgumentException("Bad filter string: " + filter);
        }
        return result;
    }

    public String toString() {
        return "ResourceFilter[" + resourceType + (filterString != null ? " " + filterString : "")
                + (internalIds.isEmpty() ? "" : " ids=" + internalIds) + "]";
    }

    private static final class Parser {
        private final String text;
        private final Function<String, Property> properties;
        private int pos;

        Parser(String text, Function<String, Property> properties) {
            this.text = text;
            this.properties = properties;
        }

        boolean or() {
            boolean value = and();
            while (eat("||")) {
                value |= and();
            }
            return value;
        }

        boolean and() {
            boolean value = unary();
            while (eat("&&")) {
                value &= unary();
            }
            return value;
        }

        boolean unary() {
            if (eat("!") ) {
                return !unary();
            }
            if (eat("(")) {
                boolean value = or();
                expect(")");
                return value;
            }
            return comparison();
        }

        boolean comparison() {
            String name = word();
            Property property = properties.apply(name);
            String actual = property == null ? null : property.getValue();
            if (eatWord("is-null")) {
                return actual == null;
            }
            if (eatWord("is-not-null")) {
                return actual != null;
            }
            if (eatWord("contains")) {
                String expected = literal();
                return actual != null && actual.contains(expected);
            }
            if (eatWord("array-contains")) {
                String expected = literal();
                Object value = property == null ? null : property.getValueObject();
                int length = value != null && value.getClass().isArray() ? java.lang.reflect.Array.getLength(value) : 0;
                for (int i = 0; i < length; i++) {
                    Object element = java.lang.reflect.Array.get(value, i);
                    if (element != null && same(element.toString(), expected)) {
                        return true;
                    }
                }
                return false;
            }
            if (eatWord("starts-with")) {
                String expected = literal();
                return actual != null && actual.startsWith(expected);
            }
            boolean negate;
            if (eat("!=")) {
                negate = true;
            } else if (eat("=")) {
                negate = false;
            } else {
                throw new IllegalArgumentException("Bad filter string at " + pos + ": " + text);
            }
            String expected = literal();
            if (actual == null) {
                return false;
            }
            return negate != same(actual, expected);
        }

        private static boolean same(String actual, String expected) {
            if (actual.equals(expected)) {
                return true;
            }
            try {
                return Double.parseDouble(actual) == Double.parseDouble(expected);
            } catch (NumberFormatException e) {
                return false;
            }
        }

        String literal() {
            skip();
            if (pos < text.length() && text.charAt(pos) == '\'') {
                int end = text.indexOf('\'', pos + 1);
                if (end < 0) {
                    throw new IllegalArgumentException("Unclosed quote in filter string: " + text);
                }
                String value = text.substring(pos + 1, end);
                pos = end + 1;
                return value;
            }
            return word();
        }

        String word() {
            skip();
            int start = pos;
            while (pos < text.length() && !Character.isWhitespace(text.charAt(pos)) && "()=!&|'".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            if (start == pos) {
                throw new IllegalArgumentException("Bad filter string at " + pos + ": " + text);
            }
            return text.substring(start, pos);
        }

        boolean eatWord(String word) {
            skip();
            if (text.startsWith(word, pos)) {
                int end = pos + word.length();
                if (end == text.length() || Character.isWhitespace(text.charAt(end)) || text.charAt(end) == '\'' || text.charAt(end) == ')') {
                    pos = end;
                    return true;
                }
            }
            return false;
        }

        boolean eat(String token) {
            skip();
            if (text.startsWith(token, pos) && !(token.equals("!") && text.startsWith("!=", pos))) {
                pos += token.length();
                return true;
            }
            return false;
        }

        void expect(String token) {
            if (!eat(token)) {
                throw new IllegalArgumentException("Expected " + token + " at " + pos + ": " + text);
            }
        }

        void skip() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }
    }
}
