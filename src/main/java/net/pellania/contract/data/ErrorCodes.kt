/*
 * Converts between named error entries and their numeric ids in both directions. Each entry
 * carries its id as a constructor argument, and toCodeError turns an Int? back into the matching
 * entry. The number for each entry is written twice, once in its constructor and once as a branch
 * in the companion's when, so both places must be edited together. Neither direction uses the
 * enum's declaration order or ordinal. Any number without a branch, and null as well, resolves to
 * Undefined, so callers always get a non-null entry back.
 */
package net.pellania.contract.data

/**
 * id is the numeric code for an entry and is independent of ordinal, because entries are not
 * declared in id order and some numbers are skipped. Going from an entry to its number just reads
 * id. The reverse goes through toCodeError, which works because every id written here is distinct.
 */
enum class ErrorCodes(val id: Int) {
    /**
     * Undefined with id 0 is also what toCodeError returns for null and for any number with no
     * branch. A decoded Undefined therefore cannot tell a real code 0 apart from an unknown or
     * missing one.
     */
    Undefined(0),
    AccessDenied(1),
    LogicError(2),
    GenericError(3),
    CommonProjectExists(4),
    /**
     * Obsolete is declared among the lowest ids but carries 94, between MoySklad_HookAlreadyExists
     * (93) and RequestFormatError (95). Its position here changes only its ordinal and its place
     * in values(), not its code.
     */
    Obsolete(94),
    OnlyManagerCanChangeDefaultApprovalSteps(5),
    OnlyManagerCanRemovePeopleFromProject(6),
    OnlyManagerCanInvitePeopleToProject(7),
    OnlyManagerCanPromotePeople(8),
    OnlyManagerCanChangeDefaultAssignee(9),
    OnlyManagerCanForbidToCloseTasksByAnyone(10),
    OnlyManagerCanAllowToCloseTasksByAnyone(11),
    OnlyManagerCanForbidToAttachThisProjectToTasks(12),
    OnlyManagerCanAllowToAttachThisProjectToTasks(13),
    OnlyManagerCanReopenProject(14),
    OnlyManagerCanCloseProject(15),
    OnlyManagerCanChangeProjectName(16),
    OnlyManagerCanChangeProjectDescription(17),
    OnlyManagerCanChangeSecurityLevelOfProject(18),
    ThereShouldBeAtLeastOneManager(19),
    YouCantChangeTaskAttachmentMode(20),
    YouCantChangeProjectSecurity(21),
    YouCantChangeTaskClosingMode(22),
    /**
     * Ids 23 and 24 belong to entries declared further down. This block therefore jumps from 22 to
     * 25 without leaving a gap in the overall range of codes.
     */
    OnlyManagerCanDeleteProject(25),
    YouCantChangeParent(26),
    YouCantInjeritWorkflowInRootProject(31),
    YouCantInheritWorkflowAndChangeApprovals(32),
    TooManyApprovalSteps(33),
    ProjectNameCantBeEmpty(34),
    ProjectIsClosed(35),
    YouCantMakeRoleManager(36),
    /**
     * Id 60 is declared before 48. Lookup matches by value, so this order does not affect
     * decoding. Moving entries would still change ordinal and compareTo results, because those
     * follow declaration order rather than id.
     */
    OnlyManagerCanChangeFormTemplate(60),
    ProjectNameIsTooLong(48),
    YouCantChangeProjectType(51),
    YouCanConvertUsualToOrganizationWideOnly(52),
    OnlyManagerCanChangeProjectType(53),
    /**
     * Ids 100 and 101 sit numerically next to the 99 entry further down. toCodeError(100) still
     * returns YouCantCloseTaskInProject because branches are matched by value, not by position.
     */
    YouCantCloseTaskInProject(100),
    YouCantReopenTaskInProject(101),

    /**
     * This block reuses the numbers 23, 24 and 28 to 30 that the project entries above skip over.
     */
    IncorrectCapture(23),
    PersonEmailAlreadyInUse(24),
    FriendshipRequestRequired(28),
    PersonIsAlreadyKnown(29),
    PersonIsAlreadyKnownButNotRegistered(30),

    PersonEmailValidationRequired(56),
    OverduedMailCheckCode(57),
    InvalidMailCheckCode(58),

    NotLoggedIn(59),

    InvalidOrgName(111),

    IncorrectSearchString(27),

    SomeTokensWereRemoved(37),
    YouShouldUseSearch(46),

    ThereIsNoSuchNewTaskInSync(38),
    TooManyTasksInSync(39),
    BadLastNoteIdString(54),
    BadCatalogInfoString(115),
    UpgradeToPremium(55),

    EmailColumnIsUnspecified(40),

    OnlySuperviserCanUseThisMethod(41),

    TextForNewTaskNotSpecified(42),
    PasswordTooShort(43),
    FormatVersionIsTooOld(44),

    /**
     * No entry is assigned 45 or 49. toCodeError(45) and toCodeError(49) both fall through to else
     * and yield Undefined.
     */
    YouCantDeleteTask(47),

    BadEmailAddress(50),
    ContactSupport(61),

    /**
     * No entry is assigned 62, so ids jump from ContactSupport's 61 to 63 here.
     */
    YouCantChangeNavigator(63),
    NavigatorIsTooLong(64),
    NavigatorElementCantBeNull(65),
    NavigatorElementCantBeEmpty(66),
    NavigatorElementIsTooLong(67),
    OnlyManagerCanGetReport(68),

    NoServerConnection(69),
    YouCantDeleteProject(70),

    MethodNotAllowedInCompositeRequest(71),
    YouShouldSpecifyActionExplicitly(72),
    PromoCodeExpired(73),
    PromoCodeAlreadyActivated(74),
    PromoCodeNotFound(75),
    TariffNotFound(76),
    InvalidTarifInterval(77),
    Blocked(78),
    ImapConnectionError(79),
    ImapAuthenticateError(80),
    OneMayNotDeleteFormFieldWithCode(81),
    Imap_ConnectionFailed(82),
    Imap_LoginFailed(83),
    Mail_CannotReadMailbox(84),
    Smtp_ConnectionFailed(85),
    Smtp_LoginFailed(86),
    Smtp_SendingMail(87),
    Mailbox_InvalidConfig(88),
    PrintFormDocumentInvalid(89),
    Mailbox_TurnedOff(90),
    ProjectNotFound(91),
    Jira_NeedToFillRequiredField(92),
    MoySklad_HookAlreadyExists(93),
    RequestFormatError(95),
    FormDoesNotContainPhone(96),
    BeelineIllegalAuthToken(97),
    BeelineApiDisabled(98),
    ZadarmaIllegalCredentials(99),

    AwsEmailAddressInUse(102),
    AwsOrganizationLimitExceeded(103),
    AwsTotalLimitExceeded(104),
    AwsCannotBeRenamed(105),
    AwsServiceError(106),

    FormFieldConditionForwardDependency(107),

    ZoomNeedReconnect(108),
    JiraNeedAdminCredentials(109),

    MarkAsReadFailed(110),
    DatacenterLicenseInvalid(112),
    DatacenterLicenseExpired(113),
    DatacenterVersionExpired(114),

    VisibilityConditionRoleIdsAreNotSpecified(116),
    VisibilityConditionRoleIdDoesNotExist(117),
    VisibilityConditionRoleCannotBeUsedAsFormTitle(118),
    VisibilityConditionSeveralRoleConditions(119),
    FormFieldConditionDependencyLoop(120),
    InvalidDepartment(121),

    RecaptchaIsRequired(122),

    VisibilityConditionCannotBeApplyed(123),

    Subprocess_NotConfigured(124),
    Subprocess_SubprocessFormAccessDenied(125),
    Subprocess_SubprocessFormStageNotFound(126),
    Subprocess_MainFormFieldNotFound(127),
    Subprocess_SubprocessFormFieldNotFound(128),
    Subprocess_MainAndSubprocessFieldsHaveDifferentTypes(129),
    Subprocess_MainAndSubprocessFieldsHaveDifferentFormats(130),
    Subprocess_ConstantValueBadFormat(131),
    Subprocess_FieldCanNotBeUsedInBothMappingDirections(132),
    Subprocess_CanBeCreatedMultipleSubprocessTasksNotification(133),
    Subprocess_CanNotMapSubprocessTableField(134),
    Subprocess_CanNotMapSubprocessFieldToMainNotTableFieldWhenHasTableMapping(135),
    Subprocess_CanNotAddMultipleMappingsToOneField(136),
    Subprocess_UnsupportedConstantFieldType(137),
    Subprocess_MoreThanOneTableMappingProhibited(138),
    Subprocess_UnsupportedMappingFieldType(139),
    Subprocess_MainAndSubprocessFieldsReferDifferentCatalogs(140),

    SamlConfigurationValidationException(141),

    CanNotStopSlaWhenSlaFrozen(142),

    ArticleVersionNotFound(143),

    CantPublishDraft(144),

    InvalidKnowledgeBaseIdentifierFormat(145),

    TopicNotFound(146),
    Subprocess_MustHaveAtLeastOneMappingFromMainTableToSubprocessRow(147),

    /**
     * No entries exist for 148 and 149 before this line, or for 151, 152 and 153 after it. Each of
     * those numbers decodes to Undefined.
     */
    ReloginRequired(150),

    Kb_CannotUnpublishDraft(154),
    Kb_ArticleAlreadyPublished(155),
    Kb_GetArticles_MissingTopicId(156),
    Kb_CanNotCreateLoopInStructure(157),
    Kb_ExceededStructureDepthLimit(158),

    Subprocess_CannotMapTableToMultipleTables(159),
    Statuses_CanNotHaveDuplicateAutoswitchingTypes(160),
    Kb_FileIsTooLarge(161),
    Kb_FileHasInvalidExtention(162),
    CatalogOutdatedError(163),
    TaskIsNotTakenFromQueue(164),
    Kb_ArticleAlwaysInheritsParentAccessRights(165),
    Kb_CantRevokeAccessRightWhichIsNotGranted(166),
    Kb_CantGrantAccessRightWhichIsAlreadyGranted(167),

    AuthInvalidCode(168),
    AuthCodeTimeout(169),
    AuthInvalidLoginOrPassword(170),
    Auth2FAError(171),
    AuthQrError(172),
    AuthCannotSendNewCode(173),
    AuthCannotSendNewSmsCode(174),
    AuthDomainError(175),

    Kb_InvalidStructureChangeOperation(176),
    ActivationLinkExpired(177),
    ActivationFailed(178),
    AccountIsBlocked(179),
    Kb_InvalidSearchParams(180),
    AuthCannotSignUp(181),
    InvalidFields(182),
    Kb_CannotCommentDeletedOrResolvedThread(183),
    Kb_MessageCannotBeEmpty(184),
    Kb_CannotDeleteFirstMessageInThread(185),
    Kb_CanNotModifyDeletedThread(186),
    Kb_ThreadAlreadyResolvedOrViceVersa(187),

    InvalidColleagues(188),

    ImportForm(189),
    Subprocess_CanNotMapToFormAutoSequenceField(190),
    BusinessPartnerCanNotBeAdmin(191),

    Kb_ReadAccessToTheMainTopicRequired(192),

    /**
     * MissSyncResult is the only negative id. Because it is declared last, the semicolon after it
     * ends the entry list, which is required before the companion object can follow. A new entry
     * must go above this line, or the semicolon must move with it.
     */
    MissSyncResult(-777);


    companion object {
        /**
         * Returns the entry whose id equals code. For example, toCodeError(60) yields
         * OnlyManagerCanChangeFormTemplate and toCodeError(-777) yields MissSyncResult.
         * toCodeError(62), toCodeError(500) and toCodeError(null) all yield Undefined. Every id is
         * restated as a branch, so an entry added above without a branch here is never returned
         * and decodes as Undefined instead.
         */
        fun toCodeError(code: Int?): ErrorCodes {
            // when on a nullable Int compares code with each constant in turn. null equals none of
            // them and reaches else, which keeps the return type non-null without a separate null
            // check. The first matching branch wins, so a number listed twice would make the later
            // entry unreachable; at present each number appears once.
            return when (code) {
                0 -> Undefined
                1 -> AccessDenied
                2 -> LogicError
                3 -> GenericError
                4 -> CommonProjectExists
                // Branch order mirrors declaration order rather than numeric order, which is why
                // 94 appears right after 4. Since every constant is distinct, reordering the
                // branches would not change any result.
                94 -> Obsolete
                5 -> OnlyManagerCanChangeDefaultApprovalSteps
                6 -> OnlyManagerCanRemovePeopleFromProject
                7 -> OnlyManagerCanInvitePeopleToProject
                8 -> OnlyManagerCanPromotePeople
                9 -> OnlyManagerCanChangeDefaultAssignee
                10 -> OnlyManagerCanForbidToCloseTasksByAnyone
                11 -> OnlyManagerCanAllowToCloseTasksByAnyone
                12 -> OnlyManagerCanForbidToAttachThisProjectToTasks
                13 -> OnlyManagerCanAllowToAttachThisProjectToTasks
                14 -> OnlyManagerCanReopenProject
                15 -> OnlyManagerCanCloseProject
                16 -> OnlyManagerCanChangeProjectName
                17 -> OnlyManagerCanChangeProjectDescription
                18 -> OnlyManagerCanChangeSecurityLevelOfProject
                19 -> ThereShouldBeAtLeastOneManager
                20 -> YouCantChangeTaskAttachmentMode
                21 -> YouCantChangeProjectSecurity
                22 -> YouCantChangeTaskClosingMode
                25 -> OnlyManagerCanDeleteProject
                26 -> YouCantChangeParent
                31 -> YouCantInjeritWorkflowInRootProject
                32 -> YouCantInheritWorkflowAndChangeApprovals
                33 -> TooManyApprovalSteps
                34 -> ProjectNameCantBeEmpty
                35 -> ProjectIsClosed
                36 -> YouCantMakeRoleManager
                // 60 is tested before 48 only because the declarations list them in that order.
                // The result for either number is the same as it would be in numeric order.
                60 -> OnlyManagerCanChangeFormTemplate
                48 -> ProjectNameIsTooLong
                51 -> YouCantChangeProjectType
                52 -> YouCanConvertUsualToOrganizationWideOnly
                53 -> OnlyManagerCanChangeProjectType
                100 -> YouCantCloseTaskInProject
                101 -> YouCantReopenTaskInProject

                23 -> IncorrectCapture
                24 -> PersonEmailAlreadyInUse
                28 -> FriendshipRequestRequired
                29 -> PersonIsAlreadyKnown
                30 -> PersonIsAlreadyKnownButNotRegistered

                56 -> PersonEmailValidationRequired
                57 -> OverduedMailCheckCode
                58 -> InvalidMailCheckCode

                59 -> NotLoggedIn

                111 -> InvalidOrgName

                27 -> IncorrectSearchString

                37 -> SomeTokensWereRemoved
                46 -> YouShouldUseSearch

                38 -> ThereIsNoSuchNewTaskInSync
                39 -> TooManyTasksInSync
                54 -> BadLastNoteIdString
                // 115 is grouped here with 38, 39, 54 and 55, following the declaration list
                // rather than its numeric neighbours.
                115 -> BadCatalogInfoString
                55 -> UpgradeToPremium

                40 -> EmailColumnIsUnspecified

                41 -> OnlySuperviserCanUseThisMethod

                42 -> TextForNewTaskNotSpecified
                43 -> PasswordTooShort
                44 -> FormatVersionIsTooOld

                47 -> YouCantDeleteTask

                50 -> BadEmailAddress
                61 -> ContactSupport

                63 -> YouCantChangeNavigator
                64 -> NavigatorIsTooLong
                65 -> NavigatorElementCantBeNull
                66 -> NavigatorElementCantBeEmpty
                67 -> NavigatorElementIsTooLong
                68 -> OnlyManagerCanGetReport

                69 -> NoServerConnection
                70 -> YouCantDeleteProject

                71 -> MethodNotAllowedInCompositeRequest
                72 -> YouShouldSpecifyActionExplicitly
                73 -> PromoCodeExpired
                74 -> PromoCodeAlreadyActivated
                75 -> PromoCodeNotFound
                76 -> TariffNotFound
                77 -> InvalidTarifInterval
                78 -> Blocked
                79 -> ImapConnectionError
                80 -> ImapAuthenticateError
                81 -> OneMayNotDeleteFormFieldWithCode
                82 -> Imap_ConnectionFailed
                83 -> Imap_LoginFailed
                84 -> Mail_CannotReadMailbox
                85 -> Smtp_ConnectionFailed
                86 -> Smtp_LoginFailed
                87 -> Smtp_SendingMail
                88 -> Mailbox_InvalidConfig
                89 -> PrintFormDocumentInvalid
                90 -> Mailbox_TurnedOff
                91 -> ProjectNotFound
                92 -> Jira_NeedToFillRequiredField
                93 -> MoySklad_HookAlreadyExists
                // This run has no branch for 94, which is handled near the top of the when. The
                // step from 93 to 95 here is therefore expected.
                95 -> RequestFormatError
                96 -> FormDoesNotContainPhone
                97 -> BeelineIllegalAuthToken
                98 -> BeelineApiDisabled
                99 -> ZadarmaIllegalCredentials

                102 -> AwsEmailAddressInUse
                103 -> AwsOrganizationLimitExceeded
                104 -> AwsTotalLimitExceeded
                105 -> AwsCannotBeRenamed
                106 -> AwsServiceError

                107 -> FormFieldConditionForwardDependency

                108 -> ZoomNeedReconnect
                109 -> JiraNeedAdminCredentials

                110 -> MarkAsReadFailed

                112 -> DatacenterLicenseInvalid
                113 -> DatacenterLicenseExpired
                114 -> DatacenterVersionExpired

                116 -> VisibilityConditionRoleIdsAreNotSpecified
                117 -> VisibilityConditionRoleIdDoesNotExist
                118 -> VisibilityConditionRoleCannotBeUsedAsFormTitle
                119 -> VisibilityConditionSeveralRoleConditions
                120 -> FormFieldConditionDependencyLoop
                121 -> InvalidDepartment

                122 -> RecaptchaIsRequired

                123 -> VisibilityConditionCannotBeApplyed

                124 -> Subprocess_NotConfigured
                125 -> Subprocess_SubprocessFormAccessDenied
                126 -> Subprocess_SubprocessFormStageNotFound
                127 -> Subprocess_MainFormFieldNotFound
                128 -> Subprocess_SubprocessFormFieldNotFound
                129 -> Subprocess_MainAndSubprocessFieldsHaveDifferentTypes
                130 -> Subprocess_MainAndSubprocessFieldsHaveDifferentFormats
                131 -> Subprocess_ConstantValueBadFormat
                132 -> Subprocess_FieldCanNotBeUsedInBothMappingDirections
                133 -> Subprocess_CanBeCreatedMultipleSubprocessTasksNotification
                134 -> Subprocess_CanNotMapSubprocessTableField
                135 -> Subprocess_CanNotMapSubprocessFieldToMainNotTableFieldWhenHasTableMapping
                136 -> Subprocess_CanNotAddMultipleMappingsToOneField
                137 -> Subprocess_UnsupportedConstantFieldType
                138 -> Subprocess_MoreThanOneTableMappingProhibited
                139 -> Subprocess_UnsupportedMappingFieldType
                140 -> Subprocess_MainAndSubprocessFieldsReferDifferentCatalogs

                141 -> SamlConfigurationValidationException

                142 -> CanNotStopSlaWhenSlaFrozen

                143 -> ArticleVersionNotFound

                144 -> CantPublishDraft

                145 -> InvalidKnowledgeBaseIdentifierFormat

                146 -> TopicNotFound
                147 -> Subprocess_MustHaveAtLeastOneMappingFromMainTableToSubprocessRow

                // No branches exist for 148, 149, 151, 152 or 153, matching the numbers left
                // unassigned in the enum. Calls with those values return Undefined.
                150 -> ReloginRequired

                154 -> Kb_CannotUnpublishDraft
                155 -> Kb_ArticleAlreadyPublished
                156 -> Kb_GetArticles_MissingTopicId
                157 -> Kb_CanNotCreateLoopInStructure
                158 -> Kb_ExceededStructureDepthLimit

                159 -> Subprocess_CannotMapTableToMultipleTables
                160 -> Statuses_CanNotHaveDuplicateAutoswitchingTypes

                161 -> Kb_FileIsTooLarge
                162 -> Kb_FileHasInvalidExtention

                163 -> CatalogOutdatedError

                164 -> TaskIsNotTakenFromQueue

                165 -> Kb_ArticleAlwaysInheritsParentAccessRights
                166 -> Kb_CantRevokeAccessRightWhichIsNotGranted
                167 -> Kb_CantGrantAccessRightWhichIsAlreadyGranted

                168 -> AuthInvalidCode
                169 -> AuthCodeTimeout
                170 -> AuthInvalidLoginOrPassword
                171 -> Auth2FAError
                172 -> AuthQrError
                173 -> AuthCannotSendNewCode
                174 -> AuthCannotSendNewSmsCode
                175 -> AuthDomainError

                176 -> Kb_InvalidStructureChangeOperation
                177 -> ActivationLinkExpired
                178 -> ActivationFailed
                179 -> AccountIsBlocked
                180 -> Kb_InvalidSearchParams
                181 -> AuthCannotSignUp
                182 -> InvalidFields
                183 -> Kb_CannotCommentDeletedOrResolvedThread
                184 -> Kb_MessageCannotBeEmpty
                185 -> Kb_CannotDeleteFirstMessageInThread
                186 -> Kb_CanNotModifyDeletedThread
                187 -> Kb_ThreadAlreadyResolvedOrViceVersa
                188 -> InvalidColleagues

                189 -> ImportForm
                190 -> Subprocess_CanNotMapToFormAutoSequenceField
                191 -> BusinessPartnerCanNotBeAdmin

                // 192 is the highest id with a branch, so 193 or above lands in else and returns
                // Undefined. The branch for MissSyncResult's -777 follows as the last explicit
                // case.
                192 -> Kb_ReadAccessToTheMainTopicRequired

                -777 -> MissSyncResult
                else -> Undefined
            }
        }
    }
}
