/*
 * Converts specialisations between the local client model and the platform catalog DTO. The
 * outbound map validates the input first. It then copies the identifier, uid, name, version and
 * validity dates, and makes the catalog id end in "_Id". The inbound map strips that suffix again
 * and resolves the entry through LocalCatalogService, rather than building it from the DTO fields.
 */
package com.minetro.vitax.client.data.platform;

import com.jalmenex.life.catalogs.dto.Specialisation;
import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class SpecialisationMapper {

    private SpecialisationMapper() {

    }

    public static Specialisation map(com.minetro.vitax.client.data.Specialisation specialisation) {
        validateInput(specialisation);
        Specialisation plSpecialisation = new Specialisation();
        String codeSystem = specialisation.getCatalog().getCodesystem();
        // The suffix is added only once: "ICD" becomes "ICD_Id", while "ICD_Id" is kept as it is.
        plSpecialisation.setCatalogId(codeSystem.endsWith("_Id") ? codeSystem : String.format("%s_Id", codeSystem));
        plSpecialisation.setId(specialisation.getUid());
        plSpecialisation.setCode(specialisation.getIdentifier());
        plSpecialisation.setName(specialisation.getName());
        plSpecialisation.setCatalogVersion(specialisation.getVersion());
        // Joda treats a null instant as now, so a missing effective-from date becomes the current time.
        plSpecialisation.setEffectiveFrom(new DateTime(specialisation.getEffectiveFrom()));
        // Unlike effective-from, a missing end date stays null.
        plSpecialisation.setEffectiveUntil(specialisation.getEffectiveUntil() == null ? null : new DateTime(specialisation.getEffectiveUntil()));
        return plSpecialisation;
    }

    /**
     * Rejects a missing catalog or a blank code system before map dereferences them. Also rejects
     * a blank identifier, since it becomes the DTO code.
     */
    private static void validateInput(com.minetro.vitax.client.data.Specialisation specialisation) {
        if(specialisation.getCatalog() == null || StringUtils.isBlank(specialisation.getCatalog().getCodesystem())) {
            throw new ClientRuntimeException(
                    ClientErrorType.CATALOG_ENTRY_NOT_FOUND,
                    "The provided specialisation is not referencing a valid catalog."
            );
        }
        
        if(StringUtils.isBlank(specialisation.getIdentifier())) {
            throw new ClientRuntimeException(
                    ClientErrorType.UNKNOWN,
                    "The provided specialisation is missing an Id."
            );
        }

    }

    public static com.minetro.vitax.client.data.Specialisation map(Specialisation from) {
        String codeSystem = from.getCatalogId();
        // The bare code system plus the code form the lookup key, mirroring the suffix that the
        // other map adds.
        if(codeSystem.endsWith("_Id")) {
            codeSystem = codeSystem.replace("_Id", "");
        }
        return LocalCatalogService.getSpecialisation(from.getCode(), codeSystem);
    }
}
