package core.codegenerator;

import commoncode.LiteralScanner;

import core.compileresources.CompileObjectReader;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fix up the domain qualifiers in conditions and event definitions. For 'any',
 * 'enter' and 'leave' events, no change is required. For the rest, the event
 * is prepended with the current domain name when that names a known domain
 * event.
 */
public final class QualifierFixer {
    private static final Logger LOG = LoggerFactory.getLogger(QualifierFixer.class);

    private QualifierFixer() {
        // private constructor,used for utility class
    }

    /**
     * Returns the part before the first dot of the first key, in the table for domainName, whose
     * part after the first dot equals variableName. Returns "" when no key matches. Example: key
     * "NameDomain.userName" with variableName "userName" gives "NameDomain".
     */
    private static String getDomainVariablePrefix(
            String domainName, 
            String variableName, 
            CompileObjectReader compileObjectReader
    ) {
        LOG.trace("enter getDomainVariablePrefix(domainName={}, variableName={}, compileObjectReader={})",
                domainName, variableName, compileObjectReader);
        String domain = "";
        String candidate = "";
        String varName = "";

        // Hashtable.putAll throws NullPointerException on a null key or value, so the table for
        // domainName must hold none.
        Hashtable<String, String> domainVariables = new Hashtable<String, String>();
        domainVariables.putAll(compileObjectReader.getDomainVariableTable4Domain(domainName));
        LOG.debug("domainVariables: {}", domainVariables);

        Vector<String> names = new Vector<String>(1, 1);
        names.addAll(domainVariables.keySet());
        LOG.debug("names: {}", names);

        // Hashtable key order is unspecified, so when several keys share the same variable name,
        // which prefix is returned is not fixed.
        for (int i = 0; i < names.size(); i++) {
            candidate = names.elementAt(i);
            // For a key with no dot, indexOf gives -1, so the whole key is compared as the
            // variable name.
            varName = candidate.substring(candidate.indexOf('.') + 1, candidate.length());
            LOG.debug("varName={}, variableName={}", varName, variableName);

            if (varName.equals(variableName)) {
                domain = candidate.substring(0, Math.max(candidate.indexOf('.'), 0));
                break;
            }
        }
        LOG.trace("return from getDomainVariablePrefix() with domain:{}", domain);
        return domain;
    }

    /**
     * Predicate (Condition) does not allow domain variable to be specified
     * without qualifier, ie, the variable must be specified together with its
     * hosting domain name, such as NameDomain.userName.
     * 
     * This module will modify the predicate expression such that all domain
     * variable references are properly qualified.
     * 
     * Exception case: "all" does not need modification
     * 
     * @param currentCondition, currentCondition must be simple expression,
     *                              either a single variable, or prime, sub in
     *                              the form of prime.predicate(sub)
     * @param currentDomain,    name of the current domain
     * @param domains           name for all domain owned by this entity
     * @return new predicate condition
     */
    public static String modifyConditionExpression(
            String currentCondition, 
            String currentDomain,
            Set<String> domains, 
            boolean isInheritedDomain, 
            CompileObjectReader compileObjectReader
    ) {
        LOG.trace("enter modifyConditionExpression(currentCondition={}, currentDomain={}, domains={}, isInheritedDomain={})",
                  currentCondition, currentDomain, domains, isInheritedDomain);
        /**
         * We can assume currentCondition is in the form of
         * <variable>.predicate()
         */
        LiteralScanner scanner;
        String primeVar = "";
        String subVar = "";
        String predicate = "";

        // "all" is matched case-insensitively and returned exactly as given, without scanning.
        if ("all".equalsIgnoreCase(currentCondition)) {
            LOG.trace("return from modifyConditionExpression() with currentCondition: {}", currentCondition);
            return currentCondition;
        }

        // first extract prime and sub variables' domain name.
        scanner = new LiteralScanner(currentCondition);
        // The "!" is removed so the name can be looked up; isNegative keeps the negation, and it
        // is put back when the expression is rebuilt.
        primeVar = scanner.getPrimeVariable().replace("!", "").trim();
        subVar = scanner.getSubVariable(); // any variable is valid, not
                                           // necessarily
                                           // domain
        predicate = scanner.getPredicateMethod();
        boolean isNegative = scanner.isNegative();
        LOG.debug("primeVar: {}", primeVar);
        LOG.debug("subVer: {}", subVar);
        LOG.debug("predicate: {}", predicate);

        // Get the general domain variable table
        Map<String, String> generalDomainVariableList = compileObjectReader.getDomainVariableTable();
        LOG.debug("generadDomainVariableList={}", generalDomainVariableList);

        /**
         * Use currentDomain as default repository; get its variable list
         */
        String newCurrentDomain = currentDomain;
        // With no current domain, only an unqualified prime variable is resolved. It is resolved
        // against the domains owned by this entity, which also sets the domain used for the sub
        // variable below.
        if (newCurrentDomain == null) {
            LOG.debug("newCurrentCondition is null");
            /**
             * Prime var may contain name of domain that contains the variable.
             * if dot, get prefix word
             */
            int indexOfdot4primeVar = primeVar.indexOf('.');
            if (indexOfdot4primeVar > 0) {
                LOG.debug("dot found in primveVar: {}", primeVar);
            } else {
                LOG.debug("dot not found in primveVar: {}", primeVar);
                /**
                 * cannot find dot, the variable itself may be used. Search the
                 * domain variables of all domains owned by this entity for the
                 * variable. If found, take that variable and domain name out.
                 */
                for (String key : generalDomainVariableList.keySet()) {
                    LOG.debug("key: {}", key);
                    String[] split = key.split("\\.");
                    // replace removes every occurrence of "Domain", so a key "NameDomain.userName"
                    // is owned when domains holds "Name". With primeVar "userName" this gives
                    // primeVar "NameDomain.userName" and newCurrentDomain "Name".
                    if (domains.contains(split[0].replace("Domain", ""))) {
                        if (split[1].equals(primeVar)) {
                            primeVar = key;
                            newCurrentDomain = split[0].replace("Domain", "");
                            break;
                        }
                    }
                }
            }
            /**
             * primeVar may hold either the variable name only (eg currentTime)
             * or the domain name plus the variable name, in the format of
             * domain.varName (eg NameDomain.userName).
             */
        } else {
            LOG.debug("newCurrentCondition is not null");
        }

        String newSubVar = subVar;
        // Without a domain nothing is qualified; prime and sub are only re-joined in the canonical
        // form.
        if (newCurrentDomain == null || newCurrentDomain.isEmpty()) {
            LOG.debug("newCurrentDomain is empty");
        } else {
            LOG.debug("newCurrentDomain is not empty");
            /**
             * Once we get the currentDomain, we can use it to search for the
             * prime var. After that, we know the true variable name.
             */

            Map<? extends String, ? extends String> currentDomainVariableList = compileObjectReader
                    .getDomainVariableTable4Domain(newCurrentDomain);

            String cand, modifiedVar, possiblePrefix = "";
            int indexOfdot4primeVar = primeVar.indexOf('.');
            // In this branch newCurrentDomain stays as given, without a "Domain" suffix. The
            // sub-variable lookups below use it in that form.
            if (indexOfdot4primeVar > 0) {
                LOG.debug("dot found in primeVar: {}", primeVar);
                possiblePrefix = primeVar.substring(0, indexOfdot4primeVar);
                LOG.debug("possiblePrefix: {}, newCurrentDomain: {}", possiblePrefix, newCurrentDomain);
                if (possiblePrefix.equals(newCurrentDomain)) { // correct
                    LOG.debug("equals");
                } else { // mistake, but the actual prime variable may be
                         // accessible
                    LOG.debug("not equals");
                    /**
                     * the possiblePrefix does not match the current domain
                     * name; qualify the whole primeVar with the current domain
                     * and use it if that is a known domain variable.
                     */
                    cand = primeVar;
                    // Example: domain "Name" and primeVar "Other.x" give "Name.Other.x". primeVar
                    // is kept as it was unless that name is in one of the two tables.
                    modifiedVar = newCurrentDomain + "." + cand;
                    if (generalDomainVariableList.containsKey(modifiedVar)) {
                        primeVar = modifiedVar;
                    } else if (currentDomainVariableList.containsKey(modifiedVar)) {
                        primeVar = modifiedVar;
                    }
                }
            } else {
                LOG.debug("no dot found in primeVar: {}", primeVar);

                // Both branches reassign newCurrentDomain to a name ending in "Domain" (or the
                // found prefix). The sub-variable handling below builds its candidates from that
                // value, so this step must stay before it.
                if (isInheritedDomain) {
                    LOG.debug("is Inherited domain"); 

                    String prefix = getDomainVariablePrefix(newCurrentDomain, primeVar, compileObjectReader);
                    // In an inherited domain an unqualified prime variable must be found.
                    // Otherwise IllegalStateException is thrown rather than emitting an
                    // unqualified name.
                    if (prefix.isEmpty()) { // coder error,
                        LOG.error("{} cannot be found in domain {}", primeVar, currentDomain);
                        throw new IllegalStateException();
                    }
                    newCurrentDomain = prefix;
                } else {
                    LOG.debug("is not Inherited domain");
                    // Example: "Name" becomes "NameDomain", giving candidate
                    // "NameDomain.userName".
                    newCurrentDomain = newCurrentDomain + "Domain";
                }
                modifiedVar = newCurrentDomain + "." + primeVar;
                LOG.debug("generalDomainVariableList: {}", generalDomainVariableList);
                LOG.debug("currentDomainVariableList: {}", currentDomainVariableList);
                if (generalDomainVariableList.containsKey(modifiedVar)) {
                    LOG.debug("modifiedVar: {} matched domain variable", modifiedVar);
                    primeVar = modifiedVar;
                } else if (currentDomainVariableList.containsKey(modifiedVar)) {
                    LOG.debug("modifiedVar: {} matched domain variable", modifiedVar);
                    primeVar = modifiedVar;
                } else { // try the owned domains for the prime variable
                    LOG.debug("modifiedVar: {} does not match domain variable", modifiedVar);
                    // The loop does not break and primeVar is reassigned on a match. Later
                    // candidates are therefore built on the already qualified name, e.g.
                    // "OtherDomain.NameDomain.userName".
                    for (String domain : domains) {
                        cand = domain + "Domain" + "." + primeVar;
                        if (generalDomainVariableList.containsKey(cand)) {
                            primeVar = cand;
                            LOG.debug("cand: {} matched domain variable", cand);
                        } else {
                            LOG.debug("cand: {} does not match domain variable", cand);
                        }
                    }
                }
            }

            /**
             * We have confirmed the prime is correct, now we need to handle
             * sub.
             */
            String newDomain = "";
            if (isInheritedDomain) {
                // The "Domain" suffix is stripped because getDomainVariablePrefix looks up the
                // table by bare domain name. When no prefix is found, subVar is kept as written,
                // since it need not be a domain variable.
                newDomain = getDomainVariablePrefix(newCurrentDomain.replace("Domain", ""), subVar,
                        compileObjectReader);
                if (!newDomain.isEmpty()) {
                    LOG.debug("newDomain: {} is not empty", newDomain);
                    newSubVar = newDomain + "." + subVar;
                } else {
                    LOG.debug("newDomain: {} is empty", newDomain);
                }
            } else {
                LOG.debug("is not Inherited domain");
                /**
                 * three situations: 1. there is dot, and it matches current:
                 * good. 2. there is dot, but does not match with current:
                 * either match with another one. or is a variable in current
                 * domain 3. there is no dot:
                 */
                int indexOfdot4subVar = newSubVar.indexOf('.');
                // Same lookup order as for the prime variable: the current-domain candidate in the
                // general table first, then each owned domain.
                if (indexOfdot4subVar > 0) {
                    LOG.debug("dot found in newSubVar: {}", newSubVar);
                    possiblePrefix = newSubVar.substring(0, indexOfdot4subVar);
                    LOG.debug("possiblePrefix: {}, newCurrentDomain: {}", possiblePrefix, newCurrentDomain);
                    if (possiblePrefix.equals(newCurrentDomain)) { // correct
                        LOG.debug("equals");
                    } else { // mistake, but the actual sub variable may be
                             // accessible
                        LOG.debug("not equals");
                        /**
                         * the possiblePrefix does not match the current domain
                         * name
                         */
                        cand = newSubVar;
                        modifiedVar = newCurrentDomain + "." + cand;
                        LOG.debug("generalDomainVariableList: {}", generalDomainVariableList);
                        if (generalDomainVariableList.containsKey(modifiedVar)) {
                            newSubVar = modifiedVar;
                            LOG.debug("modifiedVar: {} matches", modifiedVar);
                        } else {
                            LOG.debug("modifiedVar: {} does not match", modifiedVar);
                            if (domains != null) {
                                // As with the prime variable, newSubVar is reassigned inside the
                                // loop, so later candidates wrap the already qualified name.
                                for (String domain : domains) {
                                    cand = domain + "Domain" + "." + newSubVar;
                                    if (generalDomainVariableList.containsKey(cand)) {
                                        newSubVar = cand;
                                        LOG.debug("cand: {} matched domain variable", cand);
                                    } else {
                                        LOG.debug("cand: {} does not match domain variable", cand);
                                    }
                                }
                            }
                        }
                    }
                } else { // no dot, attach dot in the old way
                    LOG.debug("no dot found in newSubVar: {}", newSubVar);
                    cand = newSubVar;
                    modifiedVar = newCurrentDomain + "." + cand;
                    LOG.debug("generalDomainVariableList: {}", generalDomainVariableList);
                    if (generalDomainVariableList.containsKey(modifiedVar)) {
                        newSubVar = modifiedVar;
                        LOG.debug("modifiedVar: {} matches", modifiedVar);
                    } else {
                        LOG.debug("modifiedVar: {} does not match", modifiedVar);
                        if (domains != null) {
                            for (String domain : domains) {
                                cand = domain + "Domain" + "." + newSubVar;
                                if (generalDomainVariableList.containsKey(cand)) {
                                    newSubVar = cand;
                                    LOG.debug("cand: {} matched domain variable", cand);
                                } else {
                                    LOG.debug("cand: {} does not match domain variable", cand);
                                }
                            }
                        }
                    }
                }
            }
        }
        LOG.debug("newSubVar: {}", newSubVar);
        /**
         * Now reconstruct predicate expression
         */
        if (isNegative) {
            String expression = "!" + primeVar.trim() + "." + predicate.trim() + "(" + newSubVar.trim() + ")";
            LOG.trace("return from modifyConditionExpression() with {}", expression);
            return expression;
        } else { // alway use prime, sub to be consistent
            String expression = primeVar.trim() + "." + predicate.trim() + "(" + newSubVar.trim() + ")";
            LOG.trace("return from modifyConditionExpression() with {}", expression);
            return expression;
        }
    }

    /**
     * Attach the current domain name as prefix to the event name when the
     * prefixed name is one of the domain events of the current domain.
     * 
     * @param currentEvent        currentEventName, with or without a domain
     *                                prefix, or "any", "enter" or "leave"
     *                                which are returned unchanged
     * @param currentDomain       Domain name (without 'domain' as the postfix)
     *                                under which event is declared. null if no
     *                                current domain
     * @param compileObjectReader source of the domain events
     * @return Modified event name in which Domain Name, if any, is attached
     *         (prepended with domain name) as prefix.
     */
    public static String modifyEventPrefix(
            String currentEvent, 
            String currentDomain, 
            CompileObjectReader compileObjectReader
    ) {
        LOG.trace("enter modifyEventPrefix(currentEvent={}, currentDomain={})", currentEvent, currentDomain);
        String currentDomainWithPrefix;
        // With no current domain the event is returned unchanged, including "any", "enter" and
        // "leave".
        if (currentDomain == null) {
            LOG.debug("should not be here");
            LOG.trace("return from modifyEventPrefix() with currentEvent: {}", currentEvent);
            return currentEvent;
        }

        // lower-case the first letter of the domain name
        String initial = currentDomain.substring(0, 1).toLowerCase(Locale.US);
        String desiredPrefix = initial + currentDomain.substring(1, currentDomain.length());
        currentDomainWithPrefix = desiredPrefix;

        // These are compared case-insensitively, and the domain events are not read for them.
        if ("any".equalsIgnoreCase(currentEvent) || "enter".equalsIgnoreCase(currentEvent) ||
                "leave".equalsIgnoreCase(currentEvent)) {
            /*
             * any, enter and leave do not get a prefix.
             */
            LOG.trace("return from modifyEventPrefix() with currentEvent: {}", currentEvent);
            return currentEvent;
        } else {
            List<String> domainEventList = compileObjectReader.readDomainEvents(currentDomainWithPrefix);
            int indexOfDot;
            String possiblePrefix = "";
            indexOfDot = currentEvent.indexOf('.');
            if (indexOfDot > 0) {
                LOG.debug("dot found");
                // A prefix that differs from the current domain is not removed. "other.start" in
                // domain "Name" is tried as "name.other.start".
                possiblePrefix = currentEvent.substring(0, indexOfDot); // this is not always valid Domain Name.
                if (possiblePrefix.equals(currentDomainWithPrefix)) {
                    LOG.debug("possiblePrefix equals to currentDomain,possiblePrefix:{} currentDomain:{}",
                            possiblePrefix, currentDomainWithPrefix);
                    LOG.trace("return from modifyEventPrefix() with currentEvent: {}", currentEvent);
                    return currentEvent;
                } else {
                    LOG.debug("possiblePrefix does not equal to currentDomain, possiblePrefix:{} currentDomain:{}",
                            possiblePrefix, currentDomainWithPrefix);
                }
                String modifiedEvent = currentDomainWithPrefix + "." + currentEvent;
                if (domainEventList.contains(modifiedEvent)) {
                    LOG.debug("domainEventList contains modifiedEvent:{}", modifiedEvent);
                    LOG.trace("return from modifyEventPrefix() with modifiedEvent: {}", modifiedEvent);
                    return modifiedEvent;
                } else {
                    LOG.debug("domainEventList not contains modifiedEvent:{}", modifiedEvent);
                    LOG.trace("return from modifyEventPrefix() with currentEvent: {}", currentEvent);
                    return currentEvent;
                }
            } else {
                LOG.debug("no dot found");
                // Example: event "start" in domain "Name" becomes "name.start" only when
                // readDomainEvents("name") lists it; otherwise "start" is returned.
                String modifiedEvent = currentDomainWithPrefix + "." + currentEvent;
                if (domainEventList.contains(modifiedEvent)) {
                    LOG.debug("domainEventList contains modifiedEvent:{}", modifiedEvent);
                    LOG.trace("return from modifyEventPrefix() with modifiedEvent: {}", modifiedEvent);
                    return modifiedEvent;
                } else {
                    LOG.debug("domainEventList not contains modifiedEvent:{}", modifiedEvent);
                    LOG.trace("return from modifyEventPrefix() with currentEvent: {}", currentEvent);
                    return currentEvent;
                }
            }
        }
    }

}
