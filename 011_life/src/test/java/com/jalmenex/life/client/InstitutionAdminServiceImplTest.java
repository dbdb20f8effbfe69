/*
 * Tests that InstitutionAdminServiceImpl sends the institution-config request of a practice-group
 * child through its parent's shell with the parent's id. It also tests that an institution outside
 * a group asks for itself through its own shell. The helper builds shells whose backend proxies
 * log each call as participant, method and first argument into one shared list, so the log shows
 * both which shell was used and which id was sent.
 */
package com.jalmenex.life.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalmenex.life.client.util.LoginState;
import com.jalmenex.life.participant.api.InstitutionAdminService;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.restclient.BackendProxyFactory;
import com.jalmenex.life.restclient.RestClient;
import com.jalmenex.life.restclient.UrlConnectionExecutor;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class InstitutionAdminServiceImplTest {

    /** A shell whose platform answers every getInstitutionConfig with the id it was asked for and records the call. */
    private static Shell shell(String participantId, String parentId, List<String> calls, Shell parent) {
        BackendProxyFactory backend = new BackendProxyFactory(new RestClient(new UrlConnectionExecutor(true))) {
            @Override
            public <T> T createProxy(String module, Class<T> serviceInterface) {
                // The handler does not look at which method is called: any call is logged and
                // answered with a config. The shared calls list is what lets the test see calls
                // across shells.
                return serviceInterface.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{serviceInterface}, (p, method, args) -> {
                    calls.add(participantId + ":" + method.getName() + ":" + args[0]);
                    InstitutionConfig config = new InstitutionConfig();
                    config.setId((String) args[0]);
                    return config;
                }));
            }
        };
        Shell shell = new Shell(new UrlConnectionExecutor(true)) {
            @Override
            public BackendProxyFactory getBackendProxyFactory() {
                return backend;
            }

            @Override
            public Shell getPracticeGroupParentShell() {
                return parent;
            }
        };
        LoginState state = new LoginState();
        state.setParticipantId(participantId);
        state.setPracticeGroupParentCgmId(parentId);
        // Only a shell with a parent id gets the child role, so the parent and single shells carry
        // no roles.
        if (parentId != null) {
            state.setRoles(Collections.singleton("practiceGroupChild"));
        }
        shell.setLoginContext(state);
        return shell;
    }

    @Test
    void practiceGroupChildIsRedirectedToItsParent() {
        List<String> calls = new ArrayList<>();
        Shell parent = shell("parent", null, calls, null);
        Shell child = shell("child", "parent", calls, parent);

        assertEquals("parent", new InstitutionAdminServiceImpl(child).getInstitutionConfig("child").getId());
        // Exactly one call was made, and it went through the parent shell with the parent id, even
        // though the child asked for its own id.
        assertEquals(Collections.singletonList("parent:getInstitutionConfig:parent"), calls);

        // an institution outside a practice group asks with its own id through its own shell
        calls.clear();
        Shell single = shell("single", null, calls, null);
        assertEquals("single", new InstitutionAdminServiceImpl(single).getInstitutionConfig("single").getId());
        assertEquals(Collections.singletonList("single:getInstitutionConfig:single"), calls);
    }
}
